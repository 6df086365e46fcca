/*
 * Binds one tweet card in a feed grid: background color, cover image, author avatar, either the
 * post time or the like count, and a corner label with a delete icon. bind does none of this for a
 * tweet with no id; otherwise it runs background, cover, user and info in that order, then makes
 * the cover and avatar visible. bindCover reloads only when the cover URL differs from the last
 * one bound. It sizes lytOuter to a clamped height-to-width ratio and loads into one reused
 * target. The load's listener and the target's size callback report the loading and loaded states
 * for the URL and adapter position to CoverPreloadManager, and failures also go to
 * CoverFailureReporter.
 */
package com.lorrenia.quasato.feed.holder

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.TextUtils2
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.formatNumber
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.glidesdk.custom.size.SizeConfig
import com.lorrenia.quasato.R
import com.lorrenia.quasato.decoration.CoverFailureReporter
import com.lorrenia.quasato.preload.cover.CoverPreloadManager
import com.lorrenia.quasato.trend.bean.TrendImageTweetViewModel
import com.lorrenia.quasato.trend.bean.TweetViewModel
import com.lorrenia.quasato.trend.bean.VideoTweetViewModel

/**
 * showPostTime is fixed per holder and decides, in bindInfo, between showing the post time and
 * showing the heart with the like count.
 */
open class TrendPostViewHolder(
        itemView: View,
        private val showPostTime: Boolean
) : RecyclerView.ViewHolder(itemView) {

    // 封面图URL，用来判断是否变化
    var coverUrl = ""
        /**
         * Written only by bindCover, and only when the cover's width and height are both known; a
         * tweet without dimensions leaves the previous URL in place.
         */
        private set

    val imgUserIcon: AvatarView by bindView(R.id.img_user_icon)
    val heartView: ImageView by bindView(R.id.heart_view)
    val postTime: TextView by bindView(R.id.tv_post_time)
    val txtLikeNum: TextView by bindView(R.id.tv_like_num)
    val txtCorner: TextView by bindView(R.id.tv_corner)
    val imgCorner: ImageView by bindView(R.id.iv_corner)
    val flCorner: FrameLayout by bindView(R.id.fl_corner)
    val lytOuter: AspectFrameLayout by bindView(R.id.lyt_outer)
    val ivCover: ImageView by bindView(R.id.iv_image)
    val imgPic: ImageView by bindView(R.id.img_pic)
    val imgDelete: ImageView by bindView(R.id.img_delete)

    /**
     * Reused across binds.
     */
    private val coverTarget = SizedImageTarget(ivCover)

    /**
     * 绑定数据
     */
    open fun bind(model: TweetViewModel) {

        // A tweet without an id only gets the 0.8 ratio; every other view keeps what the previous
        // bind left, and showContent is not called.
        if (model.tweetId.isNullOrEmpty()) {
            lytOuter.setAspectRatio(0.8f)
        } else {
            bindBackground(model)
            bindCover(model)
            bindUser(model)
            bindInfo(model)
            // Runs after the other binds, so the cover and avatar end up fully opaque and visible
            // however they were left before.
            showContent()
        }
    }

    private fun bindBackground(model: TweetViewModel) {
        // Both media types take the color from the same video cover or first image that bindCover
        // uses; other model types get the fixed fallback string.
        val colorBg = when (model) {
            is VideoTweetViewModel -> {
                val video = model.video ?: (model.repost as? VideoTweetViewModel)?.video
                video?.cover?.bgColor
            }
            is TrendImageTweetViewModel -> {
                val bean = model.images?.firstOrNull()
                        ?: (model.repost as? TrendImageTweetViewModel)?.images?.firstOrNull()
                bean?.bgColor
            }
            else -> "333333"
        }
        // Color.parseColor throws on a string it cannot read, so a malformed color from the model
        // falls back to the same fixed color as a blank one.
        try {
            if (!colorBg.isNullOrBlank()) {
                lytOuter.setBackgroundColor(Color.parseColor("#$colorBg"))
            } else {
                lytOuter.setBackgroundColor(Color.parseColor("#333333"))
            }
        } catch (e: Exception) {
            lytOuter.setBackgroundColor(Color.parseColor("#333333"))
        }
    }

    private fun bindCover(model: TweetViewModel) {
        ivCover.context.apply {
            val url: String?
            val width: Int?
            val height: Int?
            when (model) {
                is VideoTweetViewModel -> {
                    val video = model.video ?: (model.repost as? VideoTweetViewModel)?.video
                    url = video?.coverUrl
                    width = video?.coverWidth
                    height = video?.coverHeight
                }
                is TrendImageTweetViewModel -> {
                    val bean = model.images?.firstOrNull()
                            ?: (model.repost as? TrendImageTweetViewModel)?.images?.firstOrNull()
                    url = bean?.url
                    width = bean?.width
                    height = bean?.height
                }
                else -> return
            }
            // An unchanged URL skips the whole block and keeps the current ratio and image, so
            // binding the same tweet again does not restart the load.
            if (coverUrl != url) {
                // Without both dimensions, nothing is resized or loaded and coverUrl is not
                // updated.
                if (width != null && height != null) {
                    // Height over width, so a 1080x1350 cover gives 1.25, which lies inside both
                    // clamps and is used as is.
                    val ratio = height / width.toFloat()

                    // 高宽比限制在 4/5 到 14/9 之间
                    if (model is VideoTweetViewModel) { // 视频
                        // Videos snap to 14/9 from 13/9 upward, so a ratio of 1.5 becomes about
                        // 1.556. Ratios at or below 0.8 become 0.8, and values in between are
                        // kept.
                        if (ratio >= 13f / 9) {
                            lytOuter.setAspectRatio(14f / 9)
                        } else if (ratio <= 4f / 5) {
                            lytOuter.setAspectRatio(4f / 5)
                        } else {
                            lytOuter.setAspectRatio(ratio)
                        }
                    } else {    // 图片
                        // Images keep ratios between 13/9 and 14/9 unchanged, so 1.5 stays 1.5;
                        // only ratios from 14/9 up are capped, and the lower bound is 4/5 as for
                        // videos.
                        if (ratio >= 13f / 9) {
                            if (ratio >= 14f / 9) {
                                lytOuter.setAspectRatio(14f / 9)
                            } else {
                                lytOuter.setAspectRatio(ratio)
                            }
                        } else if (ratio <= 4f / 5) {
                            lytOuter.setAspectRatio(4f / 5)
                        } else {
                            lytOuter.setAspectRatio(ratio)
                        }
                    }


                    coverUrl = url ?: ""

                    val ctx = this
                    if (ctx.isContextAlive()) {
                        try {
                            // Gets the width value that travels with the request through
                            // urlWidthOption, using the same call and argument as
                            // TrendCoverViewHolder.
                            val fixedWithStringUrl = SizeConfig.resolveWidth(ivCover.context, 2)
                            // Set in onResourceReady and read in the size callback, so a cover
                            // that is ready before its size is reported is never announced as
                            // loading.
                            var isLoaded = false
                            // Built only for a non-empty URL and used only when TextUtils2.isUrl
                            // accepts it; otherwise the raw string is loaded.
                            val glideUrl = if (coverUrl.isNotEmpty()) GlideUrl(coverUrl) else null
                            GlideApp.with(ctx)
                                    .asDrawable()
                                    .let {
                                        if (TextUtils2.isUrl(coverUrl)) {
                                            it.load(glideUrl)
                                        } else {
                                            it.load(coverUrl)
                                        }
                                    }
                                    .priority(Priority.IMMEDIATE)
                                    .set(SizeConfig.urlWidthOption, fixedWithStringUrl)
                                    .apply {
                                         // The fade-in is added only on API levels above 22; older
                                         // devices show the cover without it.
                                         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                             transition(GenericTransitionOptions.with(R.anim.feed_fade_in))
                                         }
                                     }
                                    .listener(object : RequestListener<Drawable> {
                                        // Reports the failure with its first root cause, if any,
                                        // and still tells the preload manager the URL is done,
                                        // using the adapter position read when the callback runs.
                                        // Returning false lets Glide go on with its default error
                                        // handling for the target.
                                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                            CoverFailureReporter.reportCoverFailure(coverUrl, e?.rootCauses?.firstOrNull(), "show")
                                            CoverPreloadManager.getInstance().onCoverLoaded(coverUrl, adapterPosition)
                                            return false
                                        }

                                        // The cover is marked loaded before the preload manager is
                                        // notified; returning false lets the target set the
                                        // drawable and run the transition.
                                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                            isLoaded = true
                                            CoverPreloadManager.getInstance().onCoverLoaded(coverUrl, adapterPosition)
                                            return false
                                        }
                                    })
                                    .into(coverTarget)
                                    .let {
                                        // The cast always holds because into returns the target it
                                        // was given, which here is coverTarget.
                                        it as SizedImageTarget
                                    }
                                    .apply {
                                        // The callback fires once the view has a size; the loading
                                        // report goes out only for a non-zero size, and only if
                                        // the resource has not already arrived.
                                        this.getSize(object : SizeReadyCallback {
                                            override fun onSizeReady(w: Int, h: Int) {
                                                if (w != 0 && h != 0) {
                                                    if (!isLoaded) {
                                                        CoverPreloadManager.getInstance().onCoverLoading(coverUrl, adapterPosition)
                                                    }
                                                }
                                            }

                                        })
                                    }

                        } catch (e: Exception) {
                            // Exceptions from building or starting the request are only logged;
                            // coverUrl is already set by then, so a later bind with the same URL
                            // skips the load.
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    private fun bindUser(model: TweetViewModel?) {
        // With a user, the avatar and verified badge come from it; a null model or user clears the
        // avatar with an empty URL and hides the badge.
        model?.user?.apply {
            imgUserIcon.loadUrl(avatar)
            imgUserIcon.setVerifiedType(verifiedInfo?.verifiedType)
        } ?: run {
            imgUserIcon.loadUrl("")
            imgUserIcon.hideVerified()
        }
    }

    private fun bindInfo(model: TweetViewModel?) {
        model?.apply {
            if (showPostTime.isTrue()) {
                // 显示发帖时间
                postTime.visibility = View.VISIBLE
                heartView.visibility = View.GONE
                txtLikeNum.visibility = View.GONE
                // A null createTimeString hides the time view as well, so neither the time nor the
                // like count is shown.
                createTimeString?.let {
                    postTime.text = it
                } ?: run {
                    postTime.visibility = View.GONE
                }
            } else {
                // 显示红心和点赞数
                postTime.visibility = View.GONE
                heartView.visibility = View.VISIBLE
                txtLikeNum.visibility = View.VISIBLE
                if (isLiked.isTrue()) {
                    heartView.setImageResource(R.drawable.icon_trend_like_small_red)
                } else {
                    heartView.setImageResource(R.drawable.icon_trend_like_small_gray)
                }
                // A null likeNum leaves the count text empty instead of showing a number.
                txtLikeNum.text = likeNum?.formatNumber() ?: ""
            }


            // Items added locally skip this block, so their corner and delete views keep the
            // visibility from this holder's previous bind.
            if (!isLocalAddedItem) {
                // The first four adapter positions show neither the corner label nor the delete
                // icon; INVISIBLE keeps their space in the layout.
                if (adapterPosition < 4) {
                    flCorner.visibility = View.INVISIBLE
                    imgDelete.visibility = View.INVISIBLE
                } else {
                    imgDelete.visibility = View.VISIBLE
                    // The corner label shows only when feedDesc is not blank; its icon falls back
                    // to the hot-news drawable if the load fails.
                    if (corerBean?.feedDesc.isNullOrBlank()) {
                        flCorner.visibility = View.INVISIBLE
                    } else {
                        txtCorner.text = corerBean?.feedDesc
                        flCorner.visibility = View.VISIBLE
                        GlideApp.with(itemView.context)
                                .load(corerBean?.icon)
                                .error(R.drawable.icon_home_feed_hot_news)
                                .into(imgCorner)
                    }
                }
            }
        }
    }

    private fun showContent() {
        // Both alpha and visibility are reset, so the cover and avatar show fully whatever state
        // this recycled holder was in before.
        ivCover.alpha = 1f
        ivCover.visibility = View.VISIBLE
        imgUserIcon.alpha = 1f
        imgUserIcon.visibility = View.VISIBLE
    }

    /**
     * The cover's image target; Glide takes its size from the measured view.
     */
    private class SizedImageTarget(view: ImageView) : DrawableImageViewTarget(view, false)

}
