/*
 * Shows one tweet draft as a cover thumbnail and switches between an uploading look (ring progress
 * and status text) and a failed look (fail mask, delete and resend buttons). The owner stores a
 * draft with setTweetDraft and a listener with setPublishBarCallback. Taps on delete or resend
 * then hand that stored draft to the listener. The show methods only change visibility and text,
 * so the owner must call the right one each time the upload state changes.
 */
package com.lorrenia.quasato.tweet.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendTweetPublishBarViewModel
import com.lorrenia.quasato.view.RingProgressBar

class TweetPublishBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), PublishBarView {
    private val tvState : TextView by findView(R.id.tv_state)
    private val ivCover : ImageView by findView(R.id.iv_cover)
    private val ivFailMask : ImageView by findView(R.id.iv_failed_mask)
    private val progressBar : RingProgressBar by findView(R.id.progress_bar)
    private val ivDelete : ImageView by findView(R.id.iv_delete)
    private val ivResend: ImageView by findView(R.id.iv_resend)

    /**
     * Both fields stay null until their setters run, and the click handlers check both before
     * calling out.
     */
    private var callback : PublishBarView.PublishBarListener? = null
    private var draft :TrendTweetPublishBarViewModel? = null
    override fun onFinishInflate() {
        super.onFinishInflate()
        // The draft is read when the button is tapped, not here. The listener gets whatever
        // setTweetDraft last stored; with none stored the tap does nothing.
        ivDelete.setOnClickListener {
            draft?.let { callback?.onDeleteDraft(it) }
        }
        ivResend.setOnClickListener {
            draft?.let { callback?.onPublishClick(it) }
        }
    }

    override fun setTweetDraft(viewModel: TrendTweetPublishBarViewModel?){
        draft = viewModel
        // asBitmap with frame(0) takes the image at time 0, so a video cover shows its first
        // frame. Placeholder and error use the same drawable, so a cover that is still loading and
        // one that failed to load look alike.
        ImageLoader.with(this)
                .asBitmap()
                .load(viewModel?.cover)
                .apply(RequestOptions().frame(0))
                .dontAnimate()
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .into(ivCover)
    }

    /**
     * INVISIBLE rather than GONE keeps each child's space, so the layout does not shift between
     * states. Delete and resend are hidden here, so a running upload cannot be removed or resent
     * from this bar.
     */
    override fun showUploading() {
        ivFailMask.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
        ivDelete.visibility = View.INVISIBLE
        ivResend.visibility = View.INVISIBLE
        tvState.visibility = View.VISIBLE
        tvState.text = ResourceUtils.getString(R.string.activity_failed_uploading_2)
    }

    override fun showFailed() {
        ivFailMask.visibility = View.VISIBLE
        progressBar.visibility = View.INVISIBLE
        ivDelete.visibility = View.VISIBLE
        ivResend.visibility = View.VISIBLE
        tvState.visibility = View.VISIBLE
        tvState.text = ResourceUtils.getString(R.string.activity_failed_title)
    }

    /**
     * The value is passed through unchanged; its scale is whatever RingProgressBar treats as full.
     */
    override fun setUploadProgress(progress: Int) {
        progressBar.progress = progress
    }

    override fun setPublishBarCallback(callback: PublishBarView.PublishBarListener?) {
        this.callback = callback
    }
}
