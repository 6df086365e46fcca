/*
 * Renders a tweet's action bar with input, like, comment and repost areas, whose counts and heart
 * state come from the bound TweetBean. The layout is inflated in init, click handling is wired in
 * onFinishInflate, and setData stores the tweet that every later action reads; actions do nothing
 * while it is null. A click goes first to the matching external ClickListener, and only when that
 * does not return true does UserManager2.showLoginDialog run, with the action following if the
 * emitted result's now flag is true. Liking sends a like or unlike request, and TweetLikeCallback
 * writes the new state back into the stored tweet and the heart view.
 */
package com.lorrenia.quasato.detail.element

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.lorrenia.framework.App
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.ext.findOptionalView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.tweet.TweetApi.likeTweet
import com.lorrenia.quasato.tweet.TweetApi.unlikeTweet
import com.lorrenia.quasato.detail.ui.comment.CommentDialogs
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.util.FormatUtils
import com.lorrenia.quasato.view.animView.HeartView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class DeedElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Every child view is nullable, so a custom layout may omit any of these ids and every use
     * goes through a safe call.
     */
    val lytInput: ViewGroup? by findOptionalView(R.id.lyt_input)
    val txtInput: TextView? by findOptionalView(R.id.txt_input)

    val lytLike: ViewGroup? by findOptionalView(R.id.lyt_like)
    val csmLike: HeartView? by findOptionalView(R.id.csm_like)
    val txtLike: TextView? by findOptionalView(R.id.txt_like)

    val lytComment: ViewGroup? by findOptionalView(R.id.lyt_comment)
    val imgComment: ImageView? by findOptionalView(R.id.img_comment)
    val txtComment: TextView? by findOptionalView(R.id.txt_comment)

    val lytRepost: ViewGroup? by findOptionalView(R.id.lyt_repost)
    val imgRepost: ImageView? by findOptionalView(R.id.img_repost)
    val txtShare: TextView? by findOptionalView(R.id.txt_repost)

    val vewDivider: View? by findOptionalView(R.id.vew_divider)

    private val disposables = CompositeDisposable()
    private var tweet: TweetBean? = null

    init {
        // Index 0 of the DeedElement styleable selects the layout, so a different layout can be
        // given in XML; without it the default detail layout is used.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DeedElement)
        val layoutId = typedArray.getResourceId(0,
                R.layout.layout_detail_deed_element)
        // The typed array is recycled before inflating, as it is no longer read.
        typedArray.recycle()

        // Inflates with this view as the parent, so the children exist before onFinishInflate
        // looks them up.
        inflate(context, layoutId, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        lytInput?.setOnClickListener {
            // A listener returning false or null, or no listener at all, falls through to the
            // login check; only an explicit true consumes the click.
            if (onInputClickListener?.onClick(it as ViewGroup) != true) {
                UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_comment))
                        .subscribe { if (it.now) showInputDialog() }
            }
        }

        // throttleFirst passes the first click and drops any others within the next 500 ms, so
        // rapid taps cannot queue several like requests.
        lytLike?.let { like ->
            RxView.clicks(like).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (onLikeClickListener?.onClick(lytLike as ViewGroup) != true) {
                            UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_like))
                                    .subscribe { if (it.now) toggleLike() }
                        }
                    }
        }

        lytComment?.setOnClickListener {
            if (onCommentClickListener?.onClick(it as ViewGroup) != true) {
                UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_comment))
                        .subscribe { if (it.now) showCommentDialog() }
            }
        }

        lytRepost?.setOnClickListener {
            if (onRepostClickListener?.onClick(it as ViewGroup) != true) {
                UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_repost))
                        .subscribe { if (it.now) showShareDialog() }
            }
        }
    }

    /**
     * These listeners are read at click time, so they can be set at any point after inflation.
     */
    var onInputClickListener: ClickListener<ViewGroup>? = null
    var onLikeClickListener: ClickListener<ViewGroup>? = null
    var onCommentClickListener: ClickListener<ViewGroup>? = null
    var onRepostClickListener: ClickListener<ViewGroup>? = null

    /**
     * Passing null leaves the views as they are but clears the stored tweet, which disables every
     * action and makes the next bind treat the tweet as new.
     */
    fun setData(data: TweetBean?) {
        data?.let {
            // The second argument is true only when a tweet was already bound before
            if (data.isLiked.isTrue()) {
                csmLike?.setLikeState(HeartView.HeartState.LIKE, tweet != null)
            } else {
                csmLike?.setLikeState(HeartView.HeartState.UNLIKE, tweet != null)
            }
            // Counts of zero or below show an empty label; a likeNum of 0 gives "", while a
            // positive count is passed through FormatUtils.formatCount.
            txtLike?.text = if (it.likeNum > 0) FormatUtils.formatCount(it.likeNum) else ""
            txtComment?.text = if (it.commentNum > 0) FormatUtils.formatCount(it.commentNum) else ""
            txtShare?.text = if (it.shareNum > 0) FormatUtils.formatCount(it.shareNum) else ""
        }
        // Assigned last so the tweet != null checks above still see the previous binding.
        tweet = data
    }

    private fun showInputDialog() {
        // Opens the comment dialog with tag "input_comment"; a null tweetId becomes "", and a
        // context that is not a TrackedActivity shows nothing.
        tweet?.apply {
            (context as? TrackedActivity)?.let { activity ->
                CommentDialogs.newInstance(tweetId ?: "")
                        .showDialogAllowingStateLoss(activity.supportFragmentManager, "input_comment")
            }
        }
    }

    private fun toggleLike() {
        tweet?.let { tweet ->
            val isLiked = tweet.isLiked
            // The like area stays unclickable until TweetLikeCallback.onFinish restores it,
            // blocking a second toggle while a request is pending.
            lytLike?.isClickable = false
            // The current state picks the request: a liked tweet sends unlikeTweet, an unliked one
            // sends likeTweet.
            val likeObservable = if (isLiked) {
                unlikeTweet(tweet.tweetId ?: "", null)
            } else {
                likeTweet(tweet.tweetId ?: "", null)
            }
            likeObservable.compose(CacheTransformers.ioMainTransformer())
                    .subscribe(TweetLikeCallback(isLiked, this))
        }
    }

    /**
     * Same flow and dialog tag as showInputDialog.
     */
    private fun showCommentDialog() {
        tweet?.apply {
            (context as? TrackedActivity)?.let { activity ->
                CommentDialogs.newInstance(tweetId ?: "")
                        .showDialogAllowingStateLoss(activity.supportFragmentManager, "input_comment")
            }
        }
    }

    private fun showShareDialog() {
        tweet?.apply {
            (context as? TrackedActivity)?.let { activity ->
                ShareManager2.showTweetShare(activity.supportFragmentManager, this, activity.page, true)
            }
        }
    }

    /**
     * type holds the like state from before the request; for example, true means an unlike was
     * sent, so success sets isLiked to false.
     */
    class TweetLikeCallback(private val type: Boolean, private val element: DeedElement) : ApiSubscriber<ApiResponse>() {
        /**
         * Network and API errors leave the stored state and heart untouched; only onFinish runs.
         */
        override fun onNetworkError() {
        }

        override fun onApiError(code: Int, message: String?) {
        }

        override fun onSuccess(response: ApiResponse) {
            // The heart is updated with the animation flag true, since this follows a user action.
            element.tweet?.isLiked = !type
            if (element.tweet?.isLiked.isTrue()) {
                element.csmLike?.setLikeState(HeartView.HeartState.LIKE, true)
            } else {
                element.csmLike?.setLikeState(HeartView.HeartState.UNLIKE, true)
            }
        }

        override fun onFinish() {
            element.lytLike?.isClickable = true
        }
    }
}
