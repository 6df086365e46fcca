/*
 * Owns one video capture scheduler and an output file named video.mp4 inside a capture directory.
 * loadConfig must run first: it creates the directory when missing, fixes the file path and builds
 * the scheduler. Until then, the preview and recording calls do nothing. Recording prepares the
 * encoder on the stored path before starting it.
 */
package com.quasato.lorrenia.capturelib.capture

import android.view.Surface
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.video.VideoRecordEngineFactory
import com.lorrenia.quasato.video.capture.VideoCaptureScheduler
import java.io.File

class CaptureRecorder {
    private val logTag = "SMCaptureController"
    lateinit var videoEngine: VideoCaptureScheduler
    private var initialized = false
    private var videoFile: File? = null

    /**
     * Returns true whenever it finishes. A second call replaces videoEngine with a newly created
     * scheduler.
     */
    fun loadConfig(captureDirPath: String): Boolean {
        val dirFile = File(captureDirPath)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        videoFile = File(captureDirPath, "video.mp4")
        LogUtils.debug("mCaptureDirPath:$captureDirPath, mVideoPath:$videoFile")
        videoEngine = VideoRecordEngineFactory.createCaptureVideoScheduler()
        initialized = true
        return initialized
    }

    /**
     * Not guarded like the preview calls: calling this before loadConfig throws
     * UninitializedPropertyAccessException.
     */
    fun onRenderSizeChanged(width: Int, height: Int) {
        videoEngine.resetRenderSize(width, height)
    }

    fun onSurfaceCreated(surface: Surface, surfaceWidth: Int, surfaceHeight: Int) {
        // Ignored until loadConfig has run, because videoEngine is lateinit.
        if (initialized) {
            videoEngine.startPreview(surface, surfaceWidth, surfaceHeight)
            LogUtils.info(logTag + " startPreview.")
        }
    }

    fun stopPreview() {
        if (initialized) {
            videoEngine.stopPreview()
            LogUtils.info(logTag + " stopPreview.")
        }
    }

    /**
     * Records into the capture directory's video file; ignored until loadConfig has run.
     */
    fun startRecording() {
        if (initialized) {
            // prepareEncoder must come before startRecord. loadConfig sets videoFile before
            // initialized becomes true, so the non-null assertion holds here.
            videoEngine.prepareEncoder(videoFile!!.absolutePath)
            videoEngine.startRecord()
            LogUtils.info(logTag + " startRecording.")
        }
    }

    fun release() {}
}
