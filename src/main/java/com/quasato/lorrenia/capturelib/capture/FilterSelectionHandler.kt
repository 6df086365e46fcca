/*
 * Abstract presenter bound to CaptureControlView, which getViewClass reports as its view type. It
 * declares, without implementing, the operations that drive preview surfaces, background music,
 * camera switching, flash, photos and permission results. They also cover recording from start
 * through pause, resume, retry and finish, and playback with seeking and ranges. State queries
 * such as isRecording, isPaused and isPlaying are declared as well. It keeps no state of its own,
 * so every field and any required call order belong to the subclass.
 */
package com.quasato.lorrenia.capturelib.capture

import android.support.v4.app.Fragment
import android.view.Surface
import android.view.SurfaceHolder
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.quasato.general.bean.TopicModel

abstract class FilterSelectionHandler : BasePresenter<CaptureControlView>() {

    override fun getViewClass(): Class<*> {
        return CaptureControlView::class.java
    }

    abstract fun isMuted(): Boolean
    abstract fun getCaptureInfo(): CaptureInfo?
    abstract fun hasAudioTrack(): Boolean
    abstract fun setMuted(first: Int, second: Boolean)
    abstract fun getRecordDuration(): Int
    /**
     * The surface is nullable here and in onSurfaceChanged and setPreviewSurface, so
     * implementations must cope with a missing surface.
     */
    abstract fun updatePreviewSize(surface: Surface?, width: Int, height: Int)
    abstract fun setOutputPath(path: String?)
    abstract fun onCaptureReset()
    abstract fun onCaptureReady()
    abstract fun onCaptureCancelled()
    abstract fun isRecording(): Boolean
    abstract fun onSurfaceChanged(surface: Surface?, width: Int, height: Int)
    abstract fun getDuration(): Long
    abstract fun setRange(startMs: Long, endMs: Long)
    abstract fun seekTo(positionMs: Long)
    abstract fun updateProgressBar()
    abstract fun attachFragment(fragment: Fragment)
    abstract fun onCaptureError()
    abstract fun getCurrentPosition(): Long
    abstract fun onCaptureStop()
    abstract fun startRecording()
    abstract fun pauseRecording()
    abstract fun resumeRecording()
    abstract fun isPaused(): Boolean
    abstract fun setPreviewSurface(surface: Surface?, width: Int, height: Int)
    abstract fun onCaptureStart()
    abstract fun setMusicPath(path: String?)
    abstract fun setPreviewHolder(holder: SurfaceHolder?)
    abstract fun setTopic(topicModel: TopicModel?)
    abstract fun retryRecording()
    abstract fun setCaptureInfo(captureInfo: CaptureInfo, audioModel: CaptureAudioModel)
    abstract fun setTrimRange(startMs: Long, endMs: Long, first: Boolean)
    abstract fun onCaptureFinished()
    abstract fun onPreviewReady()
    abstract fun startCountdown()
    abstract fun clearSegments()
    abstract fun isPreviewing(): Boolean
    /**
     * Both arrays are nullable, so implementations must handle a missing permissions list or grant
     * list.
     */
    abstract fun onPermissionResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?)
    abstract fun startPlayback()
    abstract fun stopPlayback()
    abstract fun releaseCapture()
    abstract fun isPlaying(): Boolean
    abstract fun setCaptureState(captureState: Int)
    abstract fun finishRecording()
    /**
     * Overrides may not redeclare these defaults. A call through any subclass uses a null model,
     * music enabled and not muted unless the caller passes values.
     */
    abstract fun enableBackgroundMusic(captureAudioModel: CaptureAudioModel? = null, isMusicEnable: Boolean = true, isMute: Boolean = false)

    abstract fun switchCamera()

    abstract fun toggleFlash()

    abstract fun takePhoto()
}
