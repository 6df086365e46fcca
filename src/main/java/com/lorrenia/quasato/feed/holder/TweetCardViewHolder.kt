/*
 * Fills one feed card from a tweet view model: the cover image and its aspect ratio, the author
 * avatar, either the post time or the like count, a corner badge, and, for tweets the user is
 * publishing, an overlay for progress, sharing or failure. bind is the only entry point. It
 * cancels any pending publish timer, then fills cover, avatar and stats, resets cover and avatar
 * visibility, and sets the overlay last. The overlay reads isCoverNarrow, which bindCover sets, so
 * the cover must be bound first. coverUrl and isCoverNarrow persist across binds of a recycled
 * holder and are only replaced when a different cover with known dimensions arrives.
 */
package com.lorrenia.quasato.feed.holder

import android.graphics.drawable.Drawable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.TextUtils2
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.formatNumber
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.glidesdk.custom.size.SizeConfig
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.adapter3.ShareFeedAdapter
import com.lorrenia.quasato.decoration.CoverFailureReporter
import com.lorrenia.quasato.preload.cover.CoverPreloadManager
import com.lorrenia.quasato.general.view.RoundProgressBar
import com.lorrenia.quasato.share.ShareHelper2
import com.lorrenia.quasato.trend.bean.TrendImageTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendPublishTweetViewModel
import com.lorrenia.quasato.trend.bean.TweetViewModel
import com.lorrenia.quasato.trend.bean.VideoTweetViewModel
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * showPostTime is fixed per holder and decides, on every bind, whether the stats row shows the
 * post time or the heart and like count.
 */
open class TweetCardViewHolder(itemView: View, private val showPostTime: Boolean) : RecyclerView.ViewHolder(itemView) {
    val flProgress: FrameLayout by bindView(R.id.fl_progress)
    val publishProgressBar: RoundProgressBar by bindView(R.id.publish_progress)
    val flShare: FrameLayout by bindView(R.id.fl_share)
    val flError: FrameLayout by bindView(R.id.fl_error)
    val rvShare: RecyclerView by bindView(R.id.rv_share)
    val ivPublishRetry: ImageView by bindView(R.id.iv_publish_retry)
    val ivPublishCancel: ImageView by bindView(R.id.iv_publish_cancel)
    val layoutStageredItemPublish: ViewGroup by bindView(R.id.layout_stagered_item_publish_tweet)
    val tvErrorTip: TextView by bindView(R.id.tv_error_tip)
    val imgUserIcon: BadgeAvatarView by bindView(R.id.img_user_icon)
    val heartView: ImageView by bindView(R.id.heart_view)
    val postTime: TextView by bindView(R.id.tv_post_time)
    val txtLikeNum: TextView by bindView(R.id.tv_like_num)
    val txtCorner: TextView by bindView(R.id.tv_corner)
    val imgCorner: ImageView by bindView(R.id.iv_corner)
    val flCorner: FrameLayout by bindView(R.id.fl_corner)
    val lytOuter: AspectFrameLayout by bindView(R.id.lyt_outer)

    val ivCover: ImageView by bindView(R.id.iv_image)
    /**
     * A single target is reused for every cover load, so starting a new load into it replaces the
     * request previously attached to it.
     */
    private val coverTarget: CoverSizeTarget = CoverSizeTarget(ivCover)

    var shareAdapter: ShareFeedAdapter? = null
        private set
    /**
     * True when the chosen cover is at most 4:5 tall; the publish overlay then hides the share row
     * and the error tip.
     */
    var isCoverNarrow: Boolean = false
        private set
    /**
     * Compared with the next cover url so that rebinding the same cover skips both resizing and
     * reloading.
     */
    var coverUrl: String = ""
        private set
    /**
     * Holds the delayed hide of the progress overlay after a successful publish, so it can be
     * cancelled when the holder is rebound.
     */
    private var publishTimer: Disposable? = null

    open fun bind(tweetViewModel: TweetViewModel) {
        // Disposing first stops a timer started for the previously bound tweet from changing
        // overlay views that now belong to a different tweet.
        publishTimer?.dispose()
        bindCover(tweetViewModel)
        bindAvatar(tweetViewModel)
        bindStats(tweetViewModel)
        showCardViews()
        if (tweetViewModel is TrendPublishTweetViewModel) {
            bindPublishState(tweetViewModel)
        }
    }

    private fun bindPublishState(publishTweetViewModel: TrendPublishTweetViewModel) {
        if (publishTweetViewModel.isLocalAddedItem) {
            // Share options depend on content: a video, or an image post with more than one image;
            // a missing tweetBean counts as zero images.
            val shareModels = ShareHelper2.getShareModels(publishTweetViewModel.tweetType == "video",
                    isMultiImage = publishTweetViewModel.tweetType == "image" && (publishTweetViewModel.tweetBean?.images?.size ?: 0) > 1)
            if (shareModels.isNotEmpty()) {
                val adapter = com.quavarex.lego.ComponentAdapter()
                val shareAdapter = ShareFeedAdapter()
                this.shareAdapter = shareAdapter
                adapter.addComponent(shareAdapter)
                // The span count equals the number of share options, so all of them sit in a
                // single row.
                rvShare.layoutManager = GridLayoutManager(rvShare.context, shareModels.size)
                rvShare.itemAnimator = com.quavarex.lego.util.LegoItemAnimator()
                rvShare.adapter = adapter
                adapter.updateModels(shareModels.map { ShareFeedAdapter.Model(it.shareTypeName, it.icon, it.feedIcon, it.typeId) })
            }
            // Shown by default; only publishType 0 hides it, and values outside 0, 1, 2, 3 and -1
            // leave every child view as it was.
            layoutStageredItemPublish.visibility = VISIBLE
            when (publishTweetViewModel.publishType) {
                0 -> layoutStageredItemPublish.visibility = GONE
                1,
                2 -> {
                    flProgress.visibility = VISIBLE
                    flShare.visibility = GONE
                    flError.visibility = GONE
                    // The progress value is truncated to Int, so 42.9 is drawn as 42.
                    publishProgressBar.setProgressSmooth(publishTweetViewModel.publishProcess.toInt(), publishTweetViewModel.isProcessSmooth)
                }
                3 -> {
                    publishProgressBar.setProgressSmooth(100, publishTweetViewModel.isProcessSmooth)
                    // After the bar reaches 100, the progress view is hidden 1300 ms later; a
                    // narrow cover then hides the whole overlay instead of showing share options.
                    publishTimer = Observable.timer(1300, TimeUnit.MILLISECONDS)
                            .compose(CacheTransformers.ioMainTransformer())
                            .subscribe {
                                flProgress.visibility = GONE
                                if (!isCoverNarrow) {
                                    flShare.visibility = VISIBLE
                                    layoutStageredItemPublish.visibility = VISIBLE
                                } else {
                                    flShare.visibility = GONE
                                    layoutStageredItemPublish.visibility = GONE
                                }
                                flError.visibility = GONE
                            }
                }
                -1 -> {
                    //设置发布浮层状态
                    GlideApp.with(ivPublishCancel.context)
                            .load(R.drawable.icon_card_publish_cancel)
                            .transition(GenericTransitionOptions.with(R.anim.fade_in))
                            .into(ivPublishCancel)
                    // The -1 state is the failure state: cancel and retry icons fade in and the
                    // error panel replaces progress and share.
                    GlideApp.with(ivPublishRetry.context)
                            .load(R.drawable.icon_card_publish_retry)
                            .transition(GenericTransitionOptions.with(R.anim.fade_in))
                            .into(ivPublishRetry)
                    flProgress.visibility = GONE
                    flShare.visibility = GONE
                    flError.visibility = VISIBLE
                    tvErrorTip.visibility = if (isCoverNarrow) GONE else VISIBLE
                }
            }
        } else {
            // Items not added locally never show the publish overlay.
            layoutStageredItemPublish.visibility = GONE
        }
    }

    /**
     * Takes the url and size from the first image or video, falling back to the reposted tweet;
     * other model types and unknown publish types return without changing the cover.
     */
    private fun bindCover(tweetViewModel: TweetViewModel) {
        val context = ivCover.context
        val url: String?
        val w: Int?
        val h: Int?
        when (tweetViewModel) {
            is VideoTweetViewModel -> {
                val video = tweetViewModel.video ?: (tweetViewModel.repost as? VideoTweetViewModel)?.video
                url = video?.coverUrl
                w = video?.width
                h = video?.height
            }
            is TrendImageTweetViewModel -> {
                val image = tweetViewModel.images?.firstOrNull() ?: (tweetViewModel.repost as? TrendImageTweetViewModel)?.images?.firstOrNull()
                url = image?.url
                w = image?.width
                h = image?.height
            }
            is TrendPublishTweetViewModel -> {
                if (tweetViewModel.tweetType == "image") {
                    val image = tweetViewModel.tweetBean?.images?.firstOrNull() ?: (tweetViewModel.repost as? TrendImageTweetViewModel)?.images?.firstOrNull()
                    url = image?.url
                    w = image?.width
                    h = image?.height
                } else if (tweetViewModel.tweetType == "video") {
                    val video = tweetViewModel.tweetBean?.videos?.firstOrNull() ?: (tweetViewModel.repost as? VideoTweetViewModel)?.video
                    url = video?.coverUrl
                    w = video?.width
                    h = video?.height
                } else {
                    return
                }
            }
            else -> return
        }
        // Without both dimensions no ratio can be computed, so the card keeps its previous cover
        // and aspect ratio.
        if (coverUrl == url || w == null || h == null) {
            return
        }

        // Ratio is height over width: a 1080x1920 portrait cover gives about 1.78.
        val ratio = h.toFloat() / w
        isCoverNarrow = false
        //适配封面的宽高
        if (tweetViewModel is VideoTweetViewModel) {
            // Videos that are full-screen or at least 13:9 tall are shown at 14:9, so 1.78 becomes
            // about 1.56, and so does 1.5.
            if (tweetViewModel.video?.isFullScreen == true || ratio >= 13 / 9f) {
                lytOuter.setAspectRatio(14 / 9f)
            } else if (ratio <= 4 / 5f) {
                isCoverNarrow = true
                lytOuter.setAspectRatio(4 / 5f)
            } else {
                lytOuter.setAspectRatio(ratio)
            }
        } else if (ratio >= 13 / 9f) {
            if (ratio >= 14 / 9f) {
                lytOuter.setAspectRatio(14 / 9f)
            } else {
                lytOuter.setAspectRatio(ratio)
            }
        } else if (ratio <= 4 / 5f) {
            isCoverNarrow = true
            lytOuter.setAspectRatio(4 / 5f)
        } else {
            // Ratios between 0.8 and about 1.44 are used unchanged.
            lytOuter.setAspectRatio(ratio)
        }
        // Set before the request starts, so the listeners below report the url of this load.
        coverUrl = url ?: ""
        if (context.isContextAlive()) {
            try {
                val width = SizeConfig.resolveWidth(ivCover.context, 2)
                // Shared by the listener and the size callback: when the resource is ready before
                // the size is known, the load is not reported as in progress.
                var isResourceReady = false
                val glideUrl = if (coverUrl.isNotEmpty()) GlideUrl(coverUrl) else null
                GlideApp.with(context)
                        .asDrawable()
                        .run {
                            // Http urls are wrapped in GlideUrl; anything else is passed to Glide
                            // as a plain string model.
                            if (TextUtils2.isHttpUrl(coverUrl)) {
                                load(glideUrl)
                            } else {
                                load(coverUrl)
                            }
                        }
                        .priority(Priority.IMMEDIATE)
                        .set(SizeConfig.urlWidthOption, width)
                        .transition(GenericTransitionOptions.with(R.anim.feed_fade_in))
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                                // A failure is reported with its first root cause, and the preload
                                // manager is then told the cover finished, exactly as on success.
                                CoverFailureReporter.reportCoverFailure(coverUrl, e?.rootCauses?.firstOrNull(), "show")
                                CoverPreloadManager.getInstance().onCoverLoaded(coverUrl, adapterPosition)
                                // Returning false leaves Glide to finish its normal handling of
                                // the result.
                                return false
                            }

                            override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                isResourceReady = true
                                CoverPreloadManager.getInstance().onCoverLoaded(coverUrl, adapterPosition)
                                return false
                            }
                        })
                        .into(coverTarget)
                // The callback runs once the view has a size; a zero width or height is ignored.
                coverTarget.getSize(object : SizeReadyCallback {
                    override fun onSizeReady(width: Int, height: Int) {
                        if (width != 0 && height != 0) {
                            if (!isResourceReady) {
                                CoverPreloadManager.getInstance().onCoverLoading(coverUrl, adapterPosition)
                            }
                        }
                    }
                })
            } catch (e: Exception) {
                // Errors raised while building the request are printed and swallowed; the new
                // aspect ratio and coverUrl stay in place.
                e.printStackTrace()
            }

        }


    }

    /**
     * A null model or user leaves the previous avatar on the recycled card.
     */
    private fun bindAvatar(tweetViewModel: TweetViewModel?) {
        tweetViewModel?.user?.let {
            imgUserIcon.setAvatarWithBadge(it.avatar, it.verifiedInfo?.verifiedType, "", 0)
        }
    }

    private fun bindStats(tweetViewModel: TweetViewModel?) {
        if (tweetViewModel != null) {
            // Post-time mode hides the heart and like count; a missing time string hides the time
            // as well, leaving the row empty.
            if (showPostTime.isTrue()) {
                postTime.visibility = VISIBLE
                heartView.visibility = GONE
                txtLikeNum.visibility = GONE
                tweetViewModel.createTimeString?.let {
                    postTime.text = it
                } ?: run {
                    postTime.visibility = GONE
                }
            } else {
                postTime.visibility = GONE
                heartView.visibility = VISIBLE
                txtLikeNum.visibility = VISIBLE
                if (tweetViewModel.isLiked.isTrue()) {
                    heartView.setImageResource(R.drawable.icon_trend_like_small_red)
                } else {
                    heartView.setImageResource(R.drawable.icon_trend_like_small_gray)
                }
                // A null like count shows empty text rather than zero.
                txtLikeNum.text = tweetViewModel.likeNum?.formatNumber() ?: ""
            }

            // The corner badge is only updated for items that were not added locally.
            if (!tweetViewModel.isLocalAddedItem) {
                // 角标位置 前四个不需要展示了
                if (this.adapterPosition < 4) {
                    flCorner.visibility = INVISIBLE
                } else {
                    val desc = tweetViewModel.corerBean?.desc
                    if (desc.isNullOrBlank()) {
                        // INVISIBLE rather than GONE keeps the badge's space, so card layout does
                        // not shift.
                        flCorner.visibility = INVISIBLE
                    } else {
                        txtCorner.text = tweetViewModel.corerBean?.desc
                        flCorner.visibility = VISIBLE
                        val icon = tweetViewModel.corerBean?.icon
                        // If the icon fails to load, the hot-news drawable is shown instead.
                        GlideApp.with(itemView.context)
                                .load(icon)
                                .error(R.drawable.icon_home_feed_hot_news)
                                .into(imgCorner)
                    }
                }
            }
        }
    }

    /**
     * Restores full opacity and visibility on every bind, so any alpha or visibility a recycled
     * holder was left with does not carry over.
     */
    private fun showCardViews() {
        ivCover.alpha = 1f
        ivCover.visibility = VISIBLE
        imgUserIcon.alpha = 1f
        imgUserIcon.visibility = VISIBLE
    }

    /**
     * Passes false as the second argument to DrawableImageViewTarget; the holder uses this one
     * target both for loading covers and for querying the cover's size.
     */
    private class CoverSizeTarget(imageView: ImageView) : DrawableImageViewTarget(imageView, false)
}
