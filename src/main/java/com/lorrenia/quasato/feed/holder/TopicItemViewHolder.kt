/*
 * Binds a home-feed topic entry to its views: the title, the badged avatar, a fixed topic label
 * and a cover image loaded through Glide. bind sets the title first, then the cover, then the
 * label. The holder remembers the last cover URL it requested, so rebinding it to the same cover
 * sends no new request. Cover progress and completion are reported to CoverPreloadManager with the
 * cover URL and adapterPosition.
 */
package com.lorrenia.quasato.feed.holder

import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.framework.view.EnhancedRelativeLayout
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.glidesdk.custom.size.SizeConfig
import com.lorrenia.quasato.R
import com.lorrenia.quasato.home.bean.HomeOperationItem
import com.lorrenia.quasato.preload.cover.CoverPreloadManager

/**
 * 话题条目的ViewHolder：标题、头像、封面和话题标签
 */
class TopicItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val imgUserIcon: BadgeAvatarView by bindView(R.id.img_user_icon)
    val lytOuter: EnhancedRelativeLayout by bindView(R.id.lyt_outer)
    val ivCover: ImageView by bindView(R.id.iv_image)
    val tvTitle: TextView by bindView(R.id.tx_title)
    private val mTopicLabel: TextView by bindView(R.id.tv_topic_label)

    /**
     * Last cover URL this holder requested. It starts empty and is stored as "" when the model's
     * cover is null.
     */
    private var currentCover: String = ""
    /**
     * GIF URL taken together with currentCover and loaded as the thumbnail of the main request.
     */
    private var currentGifCover: String = ""

    fun bind(model: HomeOperationItem) {
        bindTitle(model)
        bindCover(model)
        bindTopicLabel()
    }

    private fun bindTopicLabel() {
        mTopicLabel.context?.let {
            mTopicLabel.text = it.resources.getString(R.string.main_page_topic_item_text)
        }
    }

    private fun bindCover(model: HomeOperationItem) {
        val ctx = ivCover.context
        val cover = model.cover
        val gifCover = model.gifCover
        // Example: rebinding to cover "a" after "a" was requested skips this block, and ivCover
        // keeps its drawable. A different cover updates both fields before the load starts.
        if (currentCover != cover) {
            currentCover = cover ?: ""
            currentGifCover = gifCover ?: ""
            if (ctx.isContextAlive()) {
                try {
                    // Passed to the loader as SizeConfig.urlWidthOption, so the requested image
                    // carries a width for this view.
                    val imageWidth = SizeConfig.resolveWidth(ivCover.context, 2)
                    // Shared by the listener and the getSize callback. It is set in
                    // onResourceReady, so a cover that is already loaded is not reported as
                    // loading.
                    var loadSuccess = false
                    // The thumbnail request uses the App.INSTANCE request manager, not ctx. The
                    // main request runs at IMMEDIATE priority and fades in with
                    // R.anim.feed_fade_in.
                    ImageLoader.requestManager(ctx)
                            .load(GlideUrl(currentCover))
                            .set(SizeConfig.urlWidthOption, imageWidth)
                            .thumbnail(ImageLoader.requestManager(App.INSTANCE)
                                    .load(currentGifCover))
                            .priority(Priority.IMMEDIATE)
                            .transition(GenericTransitionOptions.with(R.anim.feed_fade_in))
                            .listener(object : RequestListener<Drawable> {
                                // A failure is reported through the same onCoverLoaded call as a
                                // success. Returning false keeps Glide's default failure handling.
                                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                    CoverPreloadManager.getInstance().onCoverLoaded(currentCover, adapterPosition)
                                    return false
                                }

                                // Returning false lets Glide set the drawable on ivCover.
                                // adapterPosition is read when the callback runs, not when the
                                // request was built.
                                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                    loadSuccess = true
                                    CoverPreloadManager.getInstance().onCoverLoaded(currentCover, adapterPosition)
                                    return false
                                }
                            })
                            .into(ivCover)
                            .getSize { width, height ->
                                // 尺寸已确定但封面尚未加载完成时上报加载中
                                if (width != 0 && height != 0 && !loadSuccess) {
                                    CoverPreloadManager.getInstance().onCoverLoading(currentCover, adapterPosition)
                                }
                            }
                } catch (e: Exception) {
                    // Any exception while building the request clears pending Glide work on
                    // ivCover and leaves the view empty.
                    e.printStackTrace()
                    ImageLoader.requestManager(ctx).clear(ivCover)
                    ivCover.setImageDrawable(null)
                }
            }
        }
    }

    private fun bindTitle(model: HomeOperationItem) {
        // Hiding with INVISIBLE keeps the title's layout space, and the old text stays set while
        // it is hidden.
        if (model.title.isNullOrBlank()) {
            tvTitle.visibility = View.INVISIBLE
        } else {
            tvTitle.text = model.title
            tvTitle.visibility = View.VISIBLE
        }
        imgUserIcon.setAvatarWithBadge(model.logo)
    }
}
