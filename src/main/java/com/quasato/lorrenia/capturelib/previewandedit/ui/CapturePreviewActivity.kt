/*
 * Shows a full-screen preview of a capture. It reads the CaptureInfo from the intent, places a
 * BasePreviewFragment for it and listens to that fragment through PreviewListener. The fragment
 * reports the total duration and the playback position, and the activity mirrors both on a
 * SectionProgressBar. The back icon triggers the normal back action.
 */
package com.quasato.lorrenia.capturelib.previewandedit.ui

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.quavarex.swipeback.SwipeBackHelper
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.ui.view.SectionProgressBar
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.utils.ext.bindView

/**
 * 预览页面
 */
class CapturePreviewActivity : TrackedActivity(), View.OnClickListener, BasePreviewFragment.PreviewListener {
    private var previewFragment: BasePreviewFragment? = null
    private var captureInfo: CaptureInfo? = null
    private val ivBack: ImageView by bindView(R.id.iv_back_capturelib_activity_preview)
    private val spbProgress: SectionProgressBar by bindView(R.id.spb_progress_capturelib_activity_preview)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.capturelib_activity_preview)
        // Order matters: readCaptureInfo loads captureInfo, which initViews needs to build the
        // fragment.
        readCaptureInfo()
        initViews()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        SwipeBackHelper.getInstance().setSwipeBackEnable(this, false)
    }

    private fun readCaptureInfo() {
        captureInfo = intent.getParcelableExtra("extra_capture_info")
        if (captureInfo == null) {
            // With no CaptureInfo, the back action runs and initViews adds no fragment, though the
            // back icon is still wired.
            onBackPressed()
        }
    }

    private fun initViews() {
        captureInfo?.let {
            val fragment = BasePreviewFragment.newInstance(it)
            // The listener is assigned after commitAllowingStateLoss, which only schedules the
            // transaction, so it is set before the fragment is attached.
            supportFragmentManager.beginTransaction().replace(R.id.fl_preview_container_capturelib_activity_preview, fragment).commitAllowingStateLoss()
            fragment.listener = this
            previewFragment = fragment
        }
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back_capturelib_activity_preview -> onBackPressed()
            else -> {
            }
        }
    }

    /**
     * onProgress sets the total length as the bar's maximum, and onSeek moves the filled part
     * within it; for example, max 10000 with progress 2500 fills a quarter.
     */
    override fun onProgress(duration: Long) {
        spbProgress.setMax(duration)
    }

    override fun onSeek(progress: Long) {
        spbProgress.progress = progress
    }


}
