/*
 * Shows a fixed-size cover thumbnail for a video or image tweet in a list row. bind passes the
 * model to bindCover, which takes the cover URL from the tweet's own media or, failing that, from
 * its repost. It shows the picture badge only for image tweets, fixes the cover size and frame
 * ratio, then loads the URL through GlideApp with a width option, a placeholder and a fade-in. A
 * model of any other type leaves the row as it was.
 */
package com.lorrenia.quasato.feed.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.GenericTransitionOptions
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.framework.utils.ext.setSize
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.glidesdk.custom.size.SizeConfig
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendImageTweetViewModel
import com.lorrenia.quasato.trend.bean.TweetViewModel
import com.lorrenia.quasato.trend.bean.VideoTweetViewModel

open class TrendCoverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val mCover: ImageView by bindView(R.id.iv_cover)
    private val mImgPic: ImageView by bindView(R.id.img_pic)
    val mTvNum: TextView by bindView(R.id.tv_number)
    private val lytOuter: AspectFrameLayout by bindView(R.id.fl_root)
    /**
     * Each cover is a third of the screen wide; the height below keeps the same 14:9
     * height-to-width ratio that lytOuter is given.
     */
    private val pickWidth = ScreenUtils.screenWidth() / 3
    /**
     * Integer math runs left to right: a 1080-pixel-wide screen gives 1080*14 = 15120, /9 = 1680,
     * /3 = 560, against a width of 360.
     */
    private val pickHeight = ScreenUtils.screenWidth() * 14 / 9 / 3
    private var coverUrl = ""

    fun bind(model: TweetViewModel) {
        bindCover(model)
    }

    private fun bindCover(model: TweetViewModel) {
        mCover.context.apply {
            val url: String?
            when (model) {
                is VideoTweetViewModel -> {
                    mImgPic.visibility = View.GONE
                    // The tweet's own video wins; the repost's video is used only when the tweet
                    // has none, and a repost of another type yields null.
                    val video = model.video ?: (model.repost as? VideoTweetViewModel)?.video
                    url = video?.coverUrl
                }
                is TrendImageTweetViewModel -> {
                    mImgPic.visibility = View.VISIBLE
                    val bean = model.images?.firstOrNull() ?: (model.repost as? TrendImageTweetViewModel)?.images?.firstOrNull()
                    url = bean?.url
                }
                else -> return
            }
            mCover.setSize(pickWidth, pickHeight)
            lytOuter.setAspectRatio(14f / 9)
            // A missing URL is stored as an empty string, so the load below always gets a non-null
            // string.
            coverUrl = url ?: ""
            val ctx = this
            // Once the context is no longer alive, no load is started, but the size and ratio
            // above are still applied.
            if (ctx.isContextAlive()) {
                val fixedWithStringUrl = SizeConfig.resolveWidth(ctx, 2)
                try {
                    GlideApp.with(ctx)
                            .load(coverUrl)
                            .set(SizeConfig.urlWidthOption, fixedWithStringUrl)
                            .placeholder(R.drawable.drawable_video_hold)
                            .transition(GenericTransitionOptions.with(R.anim.feed_fade_in))
                            .into(mCover)
                } catch (e: Exception) {
                    // Exceptions thrown while building the request are only logged, and the bind
                    // still returns normally.
                    e.printStackTrace()
                }
            }
        }
    }
}
