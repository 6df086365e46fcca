/*
 * Hosts the capture editing screen. It reads a CaptureInfo from the launching intent, picks one of
 * two edit fragments by its type (1 or 2), shows that fragment full screen and registers itself as
 * the fragment's EditCallback. The fragment then drives the activity through that callback:
 * onEditFinished closes it, onCaptureInfoUpdated opens the post screen and onResult returns an OK
 * result to the caller.
 */
package com.quasato.lorrenia.capturelib.previewandedit.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.view.WindowManager
import com.quavarex.swipeback.SwipeBackHelper
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.previewandedit.a.EditCallback
import com.lorrenia.framework.App
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.cache.DiskCache
import com.lorrenia.framework.recorder.RecorderNavigator

class CaptureEditActivity : TrackedActivity(), EditCallback {
    /**
     * At most one of these fragments is created, chosen by captureInfo.type, so the null-safe
     * calls elsewhere reach only the active one.
     */
    private var audioFragment: CaptureEditFragment? = null
    private var videoFragment: PictureEditFragment? = null
    private var captureInfo: CaptureInfo? = null
    private var startForResult: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the fragment instance already exists when
        // showEditFragment runs.
        setUp()
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.capturelib_activity_edit)
        showEditFragment()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        SwipeBackHelper.getInstance().setSwipeBackEnable(this, false)
    }

    private fun setUp() {
        captureInfo = intent.getParcelableExtra("extra_capture_info")
        startForResult = intent.getBooleanExtra("key_is_start_for_result", false)
        if (captureInfo == null) {
            onEditFinished()
        }
        captureInfo?.let {
            // A type other than 1 or 2 creates no fragment here, and showEditFragment finishes the
            // activity for it.
            when (it.type) {
                1 -> {
                    audioFragment = CaptureEditFragment.newInstance(it)
                }
                2 -> {
                    videoFragment = PictureEditFragment.newInstance(it, startForResult)
                }
            }
        }
    }

    private fun showEditFragment() {
        captureInfo?.let {
            when (it.type) {
                1 -> {
                    // commitAllowingStateLoss only schedules the transaction, so the callback is
                    // in place before the fragment runs its lifecycle.
                    audioFragment?.let { fragment ->
                        supportFragmentManager.beginTransaction().replace(R.id.fl_container_capturelib_activity_edit, fragment).commitAllowingStateLoss()
                        fragment.setCallback(this)
                    }
                }
                2 -> {
                    videoFragment?.let { fragment ->
                        supportFragmentManager.beginTransaction().replace(R.id.fl_container_capturelib_activity_edit, fragment).commitAllowingStateLoss()
                        fragment.callback = this
                    }
                }
                else -> finish()
            }
        }
    }

    /**
     * super is not called, so back never closes the activity directly; the active fragment handles
     * it.
     */
    override fun onBackPressed() {
        audioFragment?.handleBack()
        videoFragment?.onBackAction()
    }


    override fun onEditFinished() {
        // Both callbacks are cleared before finishing, so neither fragment calls back into a
        // closing activity.
        audioFragment?.setCallback(null)
        videoFragment?.callback = null
        supportFinishAfterTransition()
    }

    override fun onCaptureInfoUpdated(captureInfo: CaptureInfo?) {
        if (captureInfo != null) {
            startCoverActivity(captureInfo)
        }
    }

    private fun startCoverActivity(captureInfo: CaptureInfo) {
        RecorderNavigator.jumpToCapturePostActivity(this, captureInfo)
    }

    override fun onResult(intent: Intent) {
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
    }

    override fun getPage(): String? {
        // Uses the active fragment's pageName and falls back to "video_edit"; for example, type 1
        // with a null pageName, or an unknown type, reports "video_edit".
        return when (captureInfo?.type) {
            1 -> audioFragment?.pageName ?: "video_edit"
            2 -> videoFragment?.pageName ?: "video_edit"
            else -> "video_edit"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results for request code 999, the code VideoCoverActivity.start uses, are passed
        // on, and only to the type 1 fragment.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                999 -> {
                    audioFragment?.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    override fun getPageParams(): MutableMap<String, Any> {
        // Reads the extra again instead of using the field. For a type 1 capture that has a
        // background music id, it reports that id as song_id; every other case uses the parent's
        // parameters.
        val capture: CaptureInfo? = intent.getParcelableExtra<CaptureInfo>("extra_capture_info")
        return if (capture != null && capture.type == 1) {
            capture.videoInfo.bgmModel?.bgmId?.let {
                return ArrayMap<String, Any>().apply {
                    put("song_id", it)
                }
            } ?: super.getPageParams()
        } else {
            super.getPageParams()
        }
    }

    override fun onDestroy() {
        // Stores an empty string under "key_capture_post" each time the activity is destroyed.
        DiskCache.getInstance().put(App.INSTANCE, "key_capture_post", "")
        super.onDestroy()
    }
}
