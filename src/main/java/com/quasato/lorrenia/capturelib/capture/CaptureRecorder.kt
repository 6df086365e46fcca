package com.quasato.lorrenia.capturelib.capture

import android.view.Surface
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.video.VideoRecordEngineFactory
import com.lorrenia.quasato.video.capture.VideoCaptureScheduler
import java.io.File

internal class CaptureRecorder {
    private val logTag = "SMCaptureController"
    lateinit var videoEngine: VideoCaptureScheduler
    private var initialized = false
    private var videoFile: File? = null

    /**
     * Creates the capture directory if it is missing, and always returns true once the engine
     * exists.
     */
    fun initialize(captureDirPath: String): Boolean {
        val dirFile = File(captureDirPath)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        // The file name is fixed, so every capture into the same directory shares this path.
        videoFile = File(captureDirPath, "video.mp4")
        LogUtils.debug("mCaptureDirPath:$captureDirPath, mVideoPath:$videoFile")
        videoEngine = VideoRecordEngineFactory.createCaptureVideoScheduler()
        initialized = true
        return initialized
    }

    /**
     * Not guarded like the preview calls: calling this before initialize throws
     * UninitializedPropertyAccessException.
     */
    fun setRenderSize(width: Int, height: Int) {
        videoEngine.resetRenderSize(width, height)
    }

    fun startPreview(surface: Surface, surfaceWidth: Int, surfaceHeight: Int) {
        // Ignored until initialize has run, because videoEngine is lateinit.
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

    fun release() {}
}
