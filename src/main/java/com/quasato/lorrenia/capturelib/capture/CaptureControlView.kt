/*
 * Declares the callbacks through which a presenter pushes recording, preview, audio, progress,
 * camera and filter state into its view. It also declares isReady and isRecordingActive, which the
 * presenter can ask back. FilterSelectionHandler binds to it as its view type. The title, file
 * path, errors, audio model and effect lists may arrive as null, so implementations must handle
 * that.
 */
package com.quasato.lorrenia.capturelib.capture

import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturelib.ditto.DittoBean
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.common.SMMediaException

interface CaptureControlView : BaseView {
    fun setRecording(recording: Boolean)

    fun setTitle(filterName: String?)

    fun setRecordEnabled(enable: Boolean)

    fun setMuteState(muted: Boolean, update: Boolean)

    fun onPause()

    fun isReady(): Boolean

    fun onFilePath(filePath: String?)

    fun onRecordComplete()

    /**
     * Only currentBgmInfo may be null. The vocal path and the four position and offset values are
     * always supplied as non-null values.
     */
    fun onAudioReady(
        currentBgmInfo: CaptureAudioModel?,
        vocalAudioPath: String,
        startPosition: Long,
        endPosition: Long,
        startOffset: Long,
        endOffset: Long
    )

    fun onProgressUpdate(progress: Long, totalDuration: Int, remainingDuration: Int)

    fun onRetry()

    fun isRecordingActive(): Boolean

    fun onCancelled()

    fun onReset()

    fun setBeautyState(recommend: Boolean, auto: Boolean)

    fun setFlashOn(flashOn: Boolean)

    fun onRecordError(e: SMMediaException?)

    fun setDuration(maxDuration: Long)

    fun onFrameAvailable(textureId: Any?, width: Int, height: Int)

    fun onDestroy()

    fun onStop()

    fun onSaveComplete()

    fun onPreviewStop()

    fun onPreviewStart()

    fun setCameraFront(cameraFront: Boolean)

    fun onRecordStart()

    fun setEnabledFeatures(enableRecord: Boolean, enableFlash: Boolean, enableSwitch: Boolean)

    fun onResumed()

    fun onRecordFailed(e: SMMediaException?)

    fun setLoading(loading: Boolean)

    fun onCaptureComplete()

    fun setDittoEffects(effects: List<DittoBean?>?)

    fun onFilterChanged(hasEffect: Boolean, category: Int, enableMask: Boolean)

    fun setPlaybackSpeed(speed: Float)
}
