package com.quasato.lorrenia.capturelib.capture

import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturelib.ditto.DittoBean
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.common.SMMediaException

/**
 * The camera screen as its presenter sees it: permissions, camera and surfaces, background music,
 * recording progress and segments, saved media and the ditto list.
 */
interface CaptureCallback : BaseView {

    /** The camera may start: permissions are granted. */
    fun onRenderReady()

    /** Some permissions are missing; the screen asks for them. */
    fun onPermissionRequest()

    /** Permissions were refused; the screen sends the user to the system settings. */
    fun showPermissionSettings()

    /** Whether the screen is showing for the first time, when one-off tips may show. */
    fun isFirstResume(): Boolean

    /** Whether the ditto mode is on, where the music plays at its full length. */
    fun isDittoModeActive(): Boolean

    fun restoreSelections()

    fun onSurfaceReady(surface: Any?, width: Int, height: Int)

    fun onFlashSwitched(result: Boolean, isFlashlightOn: Boolean)

    fun onBackgroundMusicSet(result: Boolean, enable: Boolean, needShowTip: Boolean)

    fun onCutEnableChanged(enableCut: Boolean)

    /** Segments changed; status 0 means none are left. */
    fun onSegmentDeleted(result: Boolean, status: Int, isTooShort: Boolean)

    /** The first tap on delete: the last segment is marked for deletion. */
    fun onDeletePending()

    fun onRecordFinished(result: Boolean)

    fun onRecordStarted(result: Boolean)

    fun onRecordStopped(result: Boolean)

    fun onRecordPaused(result: Boolean, isTooShort: Boolean)

    fun onRecordProgress(residualTimePercent: Float)

    fun onRecordTooShort(recordTime: Long)

    /** Recording must end, e.g. at the maximum length. */
    fun onMaxDurationReached()

    /** Recording must pause, e.g. at the end time picked in the countdown. */
    fun onPauseRequested()

    fun onVideoCaptureError()

    fun startEdit()

    fun showLoading(loading: Boolean)

    fun showFilterDialog()

    fun showFaceThemeDialog()

    /** The latest photo or video of the device, for the album entrance. */
    fun showAlbumThumbnail(path: String)

    /** The ghost picture of the last segment. */
    fun showGhostPicture(picturePath: String)

    fun onGhostPictureCleared()

    fun onPlayReady(duration: Long, videoWidth: Int, videoHeight: Int)

    /** The surfaces were exchanged between the camera and the ditto video. */
    fun onDittoSwapped()

    fun onPhotoError(mediaExp: SMMediaException)

    fun onVideoError(mediaExp: SMMediaException)

    fun onDittoListLoaded(list: List<DittoBean>?)

    /** The whole record was cleared; the segment change itself comes through onSegmentDeleted. */
    fun onClearFinished() {}

    fun onLastSegmentDeleted() {}

    fun onAllSegmentsDeleted() {}

    fun onCountDownRequested(
        audioBGM: CaptureAudioModel,
        audioPath: String,
        lastPlayTime: Long,
        durationTime: Long,
        audioDuration: Long,
        audioStartTime: Long
    )
}
