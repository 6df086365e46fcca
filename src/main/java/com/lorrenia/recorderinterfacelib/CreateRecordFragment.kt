package com.lorrenia.recorderinterfacelib

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.lorrenia.framework.base.BackHandledFragment

/**
 * Covers the preview screen while a recording is being published: the screenshot given to
 * [setBackground] under a spinner. Back is held while it shows. When the publish reports that the
 * server recording was created, the listener gets its id; a failure is handled by the activity,
 * which removes this fragment.
 */
class CreateRecordFragment : BackHandledFragment() {

    interface CreateRecordListener {
        fun onRecordCreated(recordingId: String?)
    }

    private var listener: CreateRecordListener? = null
    private var background: Bitmap? = null
    private var backgroundView: ImageView? = null

    fun setListener(listener: CreateRecordListener?) {
        this.listener = listener
    }

    fun setBackground(bitmap: Bitmap?) {
        background = bitmap
        backgroundView?.setImageBitmap(bitmap)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        root.isClickable = true
        val image = ImageView(inflater.context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        background?.let { image.setImageBitmap(it) }
        backgroundView = image
        root.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(ProgressBar(inflater.context), FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        return root
    }

    /**
     * Only a successful create is passed on, with the server's recording id.
     */
    fun onPublishResult(recordingId: String?, success: Boolean) {
        if (success) {
            listener?.onRecordCreated(recordingId)
        }
    }

    fun release() {
        listener = null
        background = null
        backgroundView?.setImageDrawable(null)
    }

    override fun handleBackPress(): Boolean = true

    override fun onDestroyView() {
        backgroundView = null
        super.onDestroyView()
    }
}
