/*
 * A status bar for a recording that is being published. It shows the recording's cover and
 * switches between an uploading, a failed and a finished look by changing the visibility of a fail
 * mask, a ring progress bar, delete and resend buttons and a state label. A caller sets the view
 * model and the callback, calls one of the show methods as the upload moves on, and feeds progress
 * through setUploadProgress while uploading. Delete and resend clicks hand the last set view
 * model, which may be null, to the callback.
 */
package com.lorrenia.quasato.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendRecordingPublishBarViewModel
import com.lorrenia.quasato.view.RingProgressBar

class RecordingPublishBar : RelativeLayout, PublishBarContract {
    private val tvState: TextView by bindView(R.id.tv_state)
    private val ivCover: ImageView by bindView(R.id.iv_cover)
    private val ivFailMask: ImageView by bindView(R.id.iv_failed_mask)
    private val progressBar: RingProgressBar by bindView(R.id.progress_bar)
    private val ivDelete: ImageView by bindView(R.id.iv_delete)
    private val ivResend: ImageView by bindView(R.id.iv_resend)
    /**
     * Holds the model last passed to setViewModel. Clicks forward it unchanged, so it stays null
     * until a model is set.
     */
    private var viewModel: TrendRecordingPublishBarViewModel? = null
    /**
     * While this is null, delete and resend clicks do nothing because of the safe call.
     */
    private var callback: PublishBarContract.Callback? = null


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The listeners are attached here because the buttons are found by id among the inflated
     * children, and those children exist only once inflation has finished.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        ivDelete.setOnClickListener {
            callback?.onDeleteClick(viewModel)
        }
        ivResend.setOnClickListener {
            callback?.onPublishClick(viewModel)
        }
    }

    fun setViewModel(viewModel: TrendRecordingPublishBarViewModel?) {
        this.viewModel = viewModel
        // A null model or cover gives a null source, so the placeholder drawable shows. The same
        // drawable also shows when loading fails.
        ImageLoader.with(this)
                .load(viewModel?.cover)
                .centerCrop().dontAnimate()
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .into(ivCover)
    }

    /**
     * Only the ring and the label are visible while uploading. Delete and resend are hidden, so no
     * click reaches the callback during an upload.
     */
    fun showUploading() {
        ivFailMask.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
        ivDelete.visibility = View.INVISIBLE
        ivResend.visibility = View.INVISIBLE
        tvState.visibility = View.VISIBLE
        tvState.text = ResourceUtils.getString(R.string.activity_failed_uploading_2)
    }

    /**
     * The mask, delete and resend are shown and the ring is hidden, so a user can drop the
     * recording or send it again.
     */
    fun showFailed() {
        ivFailMask.visibility = View.VISIBLE
        progressBar.visibility = View.INVISIBLE
        ivDelete.visibility = View.VISIBLE
        ivResend.visibility = View.VISIBLE
        tvState.visibility = View.VISIBLE
        tvState.text = ResourceUtils.getString(R.string.activity_failed_title)
    }

    /**
     * The upload is done: nothing of the upload's state is shown any more.
     */
    fun showFinished() {
        // INVISIBLE keeps each hidden child's space in the layout, so the cover does not shift
        // between states.
        ivFailMask.visibility = View.INVISIBLE
        progressBar.visibility = View.INVISIBLE
        ivDelete.visibility = View.INVISIBLE
        ivResend.visibility = View.INVISIBLE
        tvState.visibility = View.INVISIBLE
    }

    /**
     * The value is passed on without clamping. Calls made outside the uploading state still change
     * the hidden ring.
     */
    fun setUploadProgress(progress: Int) {
        progressBar.setProgress(progress)
    }

    /**
     * Passing null detaches the callback, and after that delete and resend clicks do nothing.
     */
    fun setPublishBarCallback(callback: PublishBarContract.Callback?) {
        this.callback = callback
    }
}
