/*
 * Wires a camera capture screen to a CaptureRecorder: the preview view hands its surface, size
 * changes and teardown straight to the recorder, and lifecycle callbacks release it. On resume or
 * when shown again, permissions are checked first. Only when none is denied does initRecorder load
 * the recorder config once; otherwise PermissionsActivity is launched and onActivityResult either
 * finishes the activity or loads the config. The hold button switches its own status on press and
 * release, while two test buttons advance the section progress bar or start recording directly.
 */
package com.quasato.lorrenia.capturelib.capture.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.CaptureRecorder
import com.quasato.lorrenia.capturelib.capture.permission.PermissionChecker2
import com.quasato.lorrenia.capturelib.capture.ui.view.HoldRecordButton
import com.quasato.lorrenia.capturelib.capture.ui.view.SectionProgressBar
import com.quasato.lorrenia.capturelib.util.MediaUtils
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView
import java.util.Random

class CaptureFragment2 : BaseFragment2(), HoldRecordButton.OnRecordListener {

    companion object {
        fun newInstance(): CaptureFragment2 {
            return CaptureFragment2()
        }
    }

    /**
     * Stays 0 and serves both to launch PermissionsActivity and to recognise its result in
     * onActivityResult.
     */
    private var permissionRequestCode = 0
    private lateinit var mPermissionsChecker: PermissionChecker2
    private val permissions = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private val spbProgress by bindView<SectionProgressBar>(R.id.spb_progress_capturelib_fragment_capture)
    private val btnTest by bindView<Button>(R.id.test_button)
    private val btnTest2 by bindView<Button>(R.id.test_button2)

    private var mContext: Context? = null

    /**
     * Set only from loadConfig's return value, so a failed load is retried on the next resume or
     * unhide.
     */
    private var configLoaded = false

    /**
     * Starts empty and is passed back into MediaUtils.getRecordPath, whose result replaces it.
     */
    private var storagePath = ""

    val recorder = CaptureRecorder()

    private val mainHandler = Handler(Looper.getMainLooper())

    private val mCaptureButton by bindView<HoldRecordButton>(R.id.rbtn_record_capturelib_fragment_capture)

    private val mCameraPreview by bindView<SMRecordingPreviewView>(R.id.rpv_surface_capturelib_fragment_capture)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.capturelib_fragment_capture, container, false)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        mCaptureButton.setOnRecListener(this)
        mCaptureButton.isLongClickable = true

        mContext = context
        // The checker is created only when a context exists. requestPermissionsIfNeeded returns
        // early on a null mContext, so the lateinit field is not read uninitialised there.
        if (mContext != null) {
            mPermissionsChecker = PermissionChecker2(mContext!!)
        }
        // 30 * 1000L gives a maximum of 30000; at 200 per test click, 150 clicks fill the bar.
        spbProgress.setMax(30 * 1000L)
        btnTest.setOnClickListener {
            // The check passes for 200 of the 1000 possible values, so about one click in five
            // also records a section mark.
            if (Random().nextInt(1000) % 5 == 0) {
                spbProgress.setProgressAndRecord(spbProgress.getProgress() + 200, true)
            } else {
                spbProgress.progress = spbProgress.getProgress() + 200
            }
        }
        btnTest2.setOnClickListener {
            recorder.startRecording()
        }

        // The recorder follows the preview surface: it is set up on creation, resized on render
        // size changes and released when the surface is destroyed. A null surface is ignored.
        mCameraPreview.setCallback(object : SMRecordingPreviewView.PreviewCallback {
            override fun createSurface(surface: Surface?, outWidth: Int, outHeight: Int) {
                surface?.let { recorder.onSurfaceCreated(it, outWidth, outHeight) }
            }

            override fun resetRenderSize(outWidth: Int, outHeight: Int) {
                recorder.onRenderSizeChanged(outWidth, outHeight)
            }

            override fun destroySurface() {
                recorder.release()
            }


        })

    }


    override fun onResume() {
        super.onResume()
        LogUtils.info("onResume method...")

        // Runs on every resume, so returning from settings or from PermissionsActivity re-checks
        // the grants.
        requestPermissionsIfNeeded()
    }

    override fun onPrimary(isFirst: Boolean) {
        LogUtils.info("onPrimary method...")
    }

    override fun onPause() {
        super.onPause()
        LogUtils.info("onPause method...")
        // Released here and when hidden; it is set up again only after the preview recreates its
        // surface.
        recorder.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.info("onDestroy method...")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            recorder.release()
        } else {
            requestPermissionsIfNeeded()
        }
    }

    /**
     * If any of the three permissions is denied, PermissionsActivity is started for a result;
     * otherwise the recorder config is loaded.
     */
    private fun requestPermissionsIfNeeded() {
        if (mContext == null) return
        val denied = mPermissionsChecker.hasAnyDenied(*permissions)
        if (denied) {
            activity?.let {
                PermissionsActivity.start(it, permissionRequestCode, *permissions)
            }
        } else {
            initRecorder()
        }
    }

    private fun initRecorder() {
        if (!configLoaded && mContext != null) {
            storagePath = MediaUtils.getRecordPath(mContext!!, storagePath)
            configLoaded = recorder.loadConfig(storagePath)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == permissionRequestCode) {
            // A result code matching PermissionsActivity.getResultCode() shows a
            // missing-permissions toast and closes the host activity. Any other code goes on to
            // load the config.
            if (resultCode == PermissionsActivity.getResultCode()) {
                Toast.makeText(mContext, "缺少权限~", Toast.LENGTH_SHORT).show()
                activity?.finish()
            } else {
                initRecorder()
            }
        }
    }


    override fun onPressEnd() {
        LogUtils.info("onTouchUp method...")
        // Status 2 is set on release, after status 1 was set on press.
        mCaptureButton.setStatus(2)
    }

    override fun onPressStart(curPoint: PointF?) {
        LogUtils.info("onTouchDown method...")
        mCaptureButton.setStatus(1)
    }

    override fun onPointMove(prePointF: PointF?, nowPointF: PointF?) {
        LogUtils.info("onDrag method...")
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
