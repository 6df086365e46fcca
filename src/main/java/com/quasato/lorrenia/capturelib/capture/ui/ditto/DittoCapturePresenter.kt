/*
 * Drives a camera-and-music capture screen by turning view requests into calls on one
 * CaptureController and turning that controller's callbacks into view updates. Slow controller
 * work runs on the RxJava IO scheduler and its result reaches the view on the main thread;
 * callbacks from the controller go through mainHandler before they touch the view. Shared fields
 * track the recording state, the current time cap, a one-shot max-duration flag, a two-step delete
 * flag and an optional pause point, and several callbacks read or reset them. attach must run
 * before the permission methods, prepareCapture supplies the CaptureInfo, and bindSurface
 * re-registers the listener that stopCaptureView and destroyCapture remove. A list of dittos is
 * loaded from a disk cache first and then refreshed from the network.
 */
package com.quasato.lorrenia.capturelib.capture.ui.ditto

import android.Manifest
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.Surface
import android.view.SurfaceHolder
import com.google.gson.reflect.TypeToken
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.capture.CaptureController
import com.quasato.lorrenia.capturelib.capture.CapturePresenter
import com.quasato.lorrenia.capturelib.ditto.DittoBean
import com.quasato.lorrenia.capturelib.network.CaptureApiHolder
import com.quasato.lorrenia.capturelib.util.CapturePrefs
import com.quasato.lorrenia.capturelib.util.LastPhotoFinder
import com.lorrenia.framework.App
import com.lorrenia.framework.cache.DiskCache
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.SystemUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.subscribeQuietly
import com.lorrenia.quasato.audio.exception.SMAudioException
import com.lorrenia.quasato.common.SMMediaException
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.general.recorder.permission.RuntimePermissionsHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable

/**
 * Acts as the controller's CaptureListener as well as the presenter, so capture results arrive on
 * the overridden on* methods below.
 */
class DittoCapturePresenter : CapturePresenter(), CaptureController.CaptureListener {

    /**
     * Assigned only in attach; requestPermissionsAgain and onRequestPermissionsResult throw
     * UninitializedPropertyAccessException if called before it.
     */
    private lateinit var permissionHelper: RuntimePermissionsHelper
    private var recordState = 0 //0是未开始，2是录音中，3是暂停，4是停止
    /**
     * Current cap checked by startOrResumeRecord, onProgress and onPlayEnd; updateRecordLimit sets
     * it either to modeMaxMs or to the background music duration.
     */
    private var maxRecordMs = 15 * 1000L
    /**
     * Per-mode limit chosen by setModeDuration and passed to updateRecordLimit whenever the music
     * or the mode changes.
     */
    private var modeMaxMs = 15 * 1000L
    /**
     * Lower bound used by isTooShort, which decides whether tryFinish saves and whether pauses and
     * deletions report the take as too short.
     */
    private val minRecordMs = 3 * 1000L
    /**
     * Set once by onProgress when the cap is hit so onMaxDurationReached fires a single time; it
     * blocks startOrResumeRecord until onSegmentsChanged clears it.
     */
    private var maxTimeReached = false
    /**
     * Arms the two-step delete: the first deleteLastSegment call sets it and asks the view to
     * confirm, and the next call seeks to the last segment.
     */
    private var pendingStop: Boolean = false
    private val recorder =  CaptureController()
    /**
     * Result of the last updateRecordLimit run, read by bgmUsable().
     */
    private var bgmUsable: Boolean = false
    /**
     * Controller callbacks post through this handler so that view updates run on the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * True while switchSurface's clearSurface call is in flight, reset on both success and error.
     */
    private var surfaceInitializing: Boolean = false

    init {
        // Listener registration is undone by stopCaptureView and destroyCapture and restored by
        // bindSurface.
        recorder.captureListener = this
    }

    /**
     * Uses the caller's CaptureInfo as given, or builds a new one in a fresh timestamped
     * directory; a SMMediaException during that build is routed to the view instead of being
     * thrown.
     */
    override fun prepareCapture(captureInfo: CaptureInfo?, bgmModel : CaptureAudioModel?) {
        try {
            // When a new info is built with music, the music is flagged muted and the recorded
            // audio unmuted, the same marking setBackgroundMusic applies to music in use.
            val newCaptureInfo = captureInfo ?: CaptureInfo(createCaptureDir()).also {
                if (bgmModel != null) {
                    it.videoInfo.bgmModel = bgmModel
                    it.videoInfo.bgmModel?.isMuted = true
                    it.videoInfo.audioModel?.isMuted = false
                }
            }
            recorder.captureInfo = newCaptureInfo
        } catch (e: SMMediaException) {
            // 100001: not enough storage space
            if (e.code == 100001) {
                getView()?.onPhotoError(e)
            } else {
                getView()?.onVideoError(e)
            }
        }
    }

    /**
     * Creates the helper for microphone, camera and storage access and then reports at once:
     * onRenderReady if all are already held, otherwise onPermissionRequest.
     */
    override fun attach(fragment: Fragment) {
        permissionHelper = RuntimePermissionsHelper.create(fragment,
                object : RuntimePermissionsHelper.Callback {
                    override fun onPermissionsGranted(permissionsGranted: Set<String>) {
                        // A grant only leads to onRenderReady once all three permissions are held;
                        // a partial grant with a request still open waits, and any other partial
                        // grant sends the user to settings.
                        when {
                            permissionHelper.hasAllPermissions() -> getView()?.onRenderReady()
                            permissionHelper.hasPendingRequest() -> {
                            }
                            else -> getView()?.showPermissionSettings()
                        }
                    }

                    override fun onPermissionsDenied() {
                        getView()?.showPermissionSettings()
                        permissionHelper.release()
                    }

                }, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        when {
            permissionHelper.hasAllPermissions() -> getView()?.onRenderReady()
            else -> getView()?.onPermissionRequest()
        }
    }

    override fun requestPermissionsAgain() {
        permissionHelper.requestPermissions()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun prepareDittoRecord() {
        recorder.resetCameraState()
    }

    override fun startPreview() {
        recorder.startPreview()
    }

    override fun stopPreview() {
        recorder.stopPreview()
    }

    override fun takePhoto() {
        getView()?.showLoading(true)
        recorder.takePhoto()
    }

    override fun switchCamera() {
        // The toggle runs on the IO thread; success and error both reach the view on the main
        // thread, together with the current hasRecordedData value.
        addDisposable(Observable.fromCallable { recorder.toggleCamera() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { _ ->
                    getView()?.onFlashSwitched(true, hasRecordedData())
                },
                {
                    getView()?.onFlashSwitched(false, hasRecordedData())
                }
            ))
    }

    override fun flashSwitch() {
        addDisposable(Observable.fromCallable { recorder.turnOffFlash() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { _ ->
                    getView()?.onFlashSwitched(true, hasRecordedData())
                },
                {
                    getView()?.onFlashSwitched(false, hasRecordedData())
                }
            ))
    }

    override fun applyVideoFilter(name: String?) {
        addDisposable(Observable.fromCallable {
            // A null name becomes an empty string for both the controller and the saved
            // preference; the consumers ignore both outcomes, so errors are swallowed.
            recorder.setFilterByName(name ?: "")
            CapturePrefs.setLastFilterName(name ?: "")
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ApplyNameSuccessConsumer,
                ApplyNameErrorConsumer
            ))
    }

    override fun applyFilter(name: String?) {
        addDisposable(Observable.fromCallable {
            // Same flow as applyVideoFilter but for the face theme, stored under its own
            // preference.
            recorder.setFaceThemeByName(name ?: "")
            CapturePrefs.setLastFacethemeName(name ?: "")
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                RemoveNameSuccessConsumer,
                RemoveNameErrorConsumer
            ))
    }

    override fun stopCaptureView() {
        // Clearing the listener stops later controller callbacks from reaching this presenter
        // until bindSurface sets it again.
        recorder.stopCapture()
        recorder.captureListener = null
    }

    /**
     * The music settings are prepared on the IO thread; on success the cap is recomputed from
     * modeMaxMs and the view is told whether the change worked.
     */
    override fun setBackgroundMusic(bgmModel: CaptureAudioModel?, enable: Boolean, needShowTip: Boolean) {
        addDisposable(Observable.fromCallable {
            bgmModel?.trimStartMs = 0
            // Music in use is marked as prepareCapture marks it, so the editor and the composer take it.
            bgmModel?.isMuted = true
            // When enable is false the model is still trimmed and marked, but the controller
            // receives null.
            val finalBGMModel = if (enable) bgmModel else null
            // trimEndMs uses maxRecordMs from before updateRecordLimit runs. Example: duration
            // 40000 ms with a 15000 ms cap gives 15000 outside ditto mode and 40000 in it; a null
            // duration falls back to the cap.
            bgmModel?.trimEndMs = (if (getView()?.isDittoModeActive().isTrue()) bgmModel?.durationMs
                ?: maxRecordMs else minOf(bgmModel?.durationMs ?: maxRecordMs, maxRecordMs))
            recorder.applyBgmModel(finalBGMModel)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                updateRecordLimit(modeMaxMs)
                getView()?.onBackgroundMusicSet(true, enable, needShowTip)
            }, {
                LogUtils.errorWithCause("setBackgroundMusicPathError", it)
                getView()?.onBackgroundMusicSet(false, enable, needShowTip)
            }))
    }

    override fun setMusicTimeRange(start: Long, end: Long) {
        // Negative starts and non-positive ends are ignored, so (0, 0) leaves the range unchanged;
        // audio errors are logged rather than rethrown.
        if (start >= 0 && end > 0L) {
            try{
                recorder.setBgmLoopRange(start, end, false, true)
            }catch (e: SMAudioException){
                LogUtils.errorWithCause("setBackgroundMusicTimeError", e)
            }
        }
    }

    override fun stopBgm() {
        recorder.restoreAudioPosition()
    }

    override fun startPlayBgm(startTimeMs: Long, endTimeMs: Long, needLoop: Boolean) {
        try {
            // Preview playback is skipped while recording (state 2); otherwise the range is set,
            // the volume reset and the audio rewound before playing, in that order.
            if (recordState != 2) {
                recorder.setBgmLoopRange(startTimeMs, endTimeMs, needLoop,false)
                recorder.resetBgmVolume()
                recorder.rewindAudio()
                recorder.playAudio()
            }
        } catch (e: SMAudioException) {
            LogUtils.errorWithCause("startPlayBGMError", e)
        }

    }

    override fun resumePlayBgm() {
        try {
            if (recordState != 2) {
                recorder.playAudio()
            }
        } catch (e: SMAudioException) {
            LogUtils.errorWithCause("resumePlayBGM", e)
        }

    }

    override fun pausePlayBgm() {
        try {
            // Also skipped while recording; pausing is followed by applyPlaybackSpeed on the
            // controller.
            if (recordState != 2) {
                recorder.pauseAudio()
                recorder.applyPlaybackSpeed()
            }
        } catch (e: SMAudioException) {
            LogUtils.errorWithCause("resumePlayBGM", e)
        }

    }

    override fun deleteLastSegment() {
        // Nothing can be deleted before the first recording, so state 0 returns early.
        if (recordState == 0) {
            return
        }

        if (pendingStop) {
            recorder.seekToLastSegment()
        } else {
            pendingStop = true
            getView()?.onDeletePending()
        }

    }

    override fun onPlayEnd() {
        // Audio ending during a recording is treated as reaching the cap: passing maxRecordMs to
        // onProgress triggers the one-shot onMaxDurationReached.
        mainHandler.post {
            if (recordState == 2) {
                onProgress(maxRecordMs)
            }
        }
    }

    override fun onVocalError() {
        TODO("not implemented")
    }

    override fun onAudioError() {
        TODO("not implemented")
    }

    override fun tryFinish() {
        LogUtils.info("tryToDone")
        // The time is read only for the too-short report; isTooShort reads the playback time
        // again.
        val currentRecordTime = recorder.getPlaybackTime()

        if (!isTooShort()) {
            // Stopping and showing loading come before saveVideo; onVideoSaved or onVideoError
            // later hides the loading view.
            stopRecording()
            getView()?.showLoading(true)
            recorder.saveVideo()
        } else {
            getView()?.onRecordTooShort(currentRecordTime)
        }
    }

    override fun cancelRecord() {
        // Only in the not-started state; the loading view is shown before the controller cancels.
        if (recordState == 0) {
            getView()?.showLoading(true)
            recorder.cancelCapture()
        }
    }

    override fun getMaxRecordMs(): Long {
        return maxRecordMs
    }

    override fun getMinRecordMs(): Long {
        return minRecordMs
    }

    override fun loadCacheKey() {
        // The last photo path is looked up on the IO thread. RxJava 2 rejects a null result from a
        // callable, so a missing photo ends in IgnoreErrorConsumer, and a detached view also skips
        // the update.
        addDisposable(Observable.fromCallable(CachePathCallable)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { optionalVideo ->
                    (getView() ?: return@subscribe).showAlbumThumbnail(optionalVideo)
                },
                IgnoreErrorConsumer
            ))
    }

    override fun setSpeed(currentSpeed: Int) {
        recorder.setSpeedIndex(currentSpeed)
    }

    override fun startOrResumeRecord(): Boolean {
        return try {
            // Example: with a 15000 ms cap, 14000 ms played starts recording and 15000 ms reports
            // onMaxDurationReached and returns false; a set maxTimeReached also refuses.
            if (recorder.getPlaybackTime() < maxRecordMs && !maxTimeReached) {
                recordState = 2
                recorder.startRecording()
                // Starting a recording discards any half-finished delete confirmation.
                pendingStop = false
                getView()?.onRecordStarted(true)
                true
            } else {
                getView()?.onMaxDurationReached()
                false
            }
        } catch (e: SMAudioException) {
            LogUtils.errorWithCause("startOrResumeRecordVideo error!!!", e)
            getView()?.onRecordStarted(false)
            false
        }
    }

    override fun stopRecording() {
        // Moves to state 4, which bindSurface turns into state 3 and which stops switchSurface
        // from running.
        recordState = 4
        recorder.stopRecording()
        getView()?.onRecordStopped(true)
    }

    override fun pauseRecord() {
        // Only a running recording (state 2) can pause; the view also learns whether the take is
        // still under minRecordMs.
        if (recordState == 2) {
            recordState = 3
            recorder.pauseRecording()
            getView()?.onRecordPaused(true, isTooShort())
        }
    }

    override fun getCaptureInfo(): CaptureInfo? {
        return recorder.getCaptureInfo()
    }

    override fun onPhotoSaved(path: String?) {
        // Hiding the loading view and finishing are posted with a 300 ms delay on the main looper.
        mainHandler.postDelayed({
            getView()?.showLoading(false)
            getView()?.onRecordFinished(true)
        }, 300)
    }

    override fun onPhotoError(e: Exception?) {
        // A null exception is ignored; prepareCapture also calls this method directly for the
        // storage-space error.
        e?.apply {
            getView()?.showLoading(false)
            LogUtils.errorWithCause("onTakePhotoError", e)
        }
    }

    override fun onVideoSaved(videoPath: String) {
        LogUtils.debug("onStopVideoCaptureSuccess: $videoPath")
        mainHandler.post {
            getView()?.showLoading(false)
            getView()?.onRecordFinished(true)
        }
    }

    override fun onVideoError(exception: Exception) {
        LogUtils.errorWithCause("onStopVideoCaptureError", exception)
        mainHandler.post {
            getView()?.showLoading(false)
            getView()?.onVideoCaptureError()
        }
    }

    override fun onGhostPictureReady(picturePath: String?) {
        mainHandler.post {
            // A null, empty or missing path clears the ghost picture; only an existing file is
            // shown.
            if (picturePath.isNullOrEmpty() || !File(picturePath).exists()) {
                getView()?.onGhostPictureCleared()
            } else {
                getView()?.showGhostPicture(picturePath)
            }
        }
    }

    override fun onPlayReady(duration: Long, videoWidth: Int, videoHeight: Int) {
        // Unlike the other callbacks, this one is not posted through mainHandler and reaches the
        // view on the calling thread.
        getView()?.onPlayReady(duration, videoWidth, videoHeight)
    }

    override fun setDittoSurface(surface: Surface, width: Int, height: Int) {
        // Runs on the IO thread; failures are only logged by SurfaceSetErrorConsumer.
        addDisposable(Observable.fromCallable { recorder.setPreviewSurface(surface, width, height) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                SurfaceSetSuccessConsumer,
                SurfaceSetErrorConsumer
            ))
    }

    override fun onSurfaceReady(surface: Any?, width: Int, height: Int) {
        mainHandler.post {
            getView()?.onSurfaceReady(surface, width, height)
        }
    }

    override fun getRecordStateValue(): Int {
        return recordState
    }

    override fun isSurfaceReady(): Boolean {
        return recorder.isReady()
    }

    override fun bindSurface(surface: Surface, width: Int, height: Int) {
        // Restores the listener removed by stopCaptureView or destroyCapture before the controller
        // receives the new surface.
        if (recorder.captureListener == null) {
            recorder.captureListener = this
        }
        recorder.onSurfaceCreated(surface, width, height)
        // After a stop, a new surface brings the state back to paused, so switchSurface and later
        // recording calls are no longer blocked by state 4.
        if (recordState == 4) {
            recordState = 3
        }
    }

    override fun updateSurface(surface: Surface, width: Int, height: Int) {
        recorder.onSurfaceChanged(surface, width, height)
    }

    override fun destroyCapture() {
        recorder.onSurfaceDestroyed()
        recorder.captureListener = null
    }

    override fun switchSurface(holder: SurfaceHolder) {
        // Skipped once recording has stopped; onDittoSwapped is reported only when clearSurface
        // succeeds.
        if (recordState != 4) {
            surfaceInitializing = true
            addDisposable(Observable.fromCallable { recorder.clearSurface(holder) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        getView()?.onDittoSwapped()
                        surfaceInitializing = false
                    },
                    {
                        surfaceInitializing = false
                    }
                ))
        }
    }

    override fun isBgmPlaying(): Boolean {
        return recorder.hasDittoVideo()
    }

    override fun onProgress(progress: Long) {
        // At or past the cap, only the first call notifies the view; later calls just log until
        // onSegmentsChanged clears the flag.
        if (progress >= maxRecordMs) {
            LogUtils.debug("onProgress 时间到了：${System.currentTimeMillis()}")
            if (!maxTimeReached) {
                getView()?.onMaxDurationReached()
                maxTimeReached = true
            }
        } else {
            if (recordState == 2) {
                LogUtils.debug("onProgress进度：$progress")
                val lastSegmentStartTimeMs: Long = getCaptureInfo()?.videoInfo?.segments?.run {
                    lastOrNull()?.startTimeMs
                } ?: 0L
                // Fraction of the time left at the start of the last segment that has now been
                // used. Example: cap 15000, last segment start 5000, progress 8000 gives
                // 3000/10000 = 0.3; with no segments, 8000/15000 is about 0.53.
                val residualTimePercent = (progress - lastSegmentStartTimeMs) * 1f / (maxRecordMs - lastSegmentStartTimeMs)
                getView()?.onRecordProgress(residualTimePercent)

                // pendingSeekMs of -1 means no pause point; with 6000 set, any progress of 6000 or
                // more asks the view to pause, on every progress call until cleared.
                if (pendingSeekMs > -1 && progress >= pendingSeekMs) {
                    getView()?.onPauseRequested()
                }
            }
        }
    }

    override fun setRecordState(recordMode: Int, isInit: Boolean) {
        LogUtils.debug("onRecordModeChanged: $recordMode")
        // The mode sets modeMaxMs and the cap is recomputed at once; except during initialization,
        // the music is then cleared, which recomputes the cap again when it succeeds.
        setModeDuration(recordMode)
        updateRecordLimit(modeMaxMs)
        if (!isInit) {
            setBackgroundMusic(null, false)
        }
    }

    override fun bgmUsable(): Boolean {
        return bgmUsable
    }

    override fun onClearFinished() {
        getView()?.onClearFinished()
    }

    override fun reshoot() {
        recorder.clearRecord()
    }

    override fun onSegmentsChanged(empty: Boolean) {
        // Posted to the main looper; any segment change resets the max-duration flag and the
        // pending delete, and an empty list returns the state to not-started.
        mainHandler.post {
            maxTimeReached = false
            pendingStop = false
            if (empty) {
                recordState = 0
            }
            getView()?.onSegmentDeleted(true, recordState, isTooShort())
        }
    }

    override fun notifyRenderReady() {
        // Reapplies the stored music, using its muted flag as the enable switch because
        // setBackgroundMusic and prepareCapture mark music in use as muted.
        setBackgroundMusic(
            getCaptureInfo()?.videoInfo?.bgmModel,
            getCaptureInfo()?.videoInfo?.bgmModel?.isMuted.isTrue(),
            getView()?.isFirstResume().isTrue()
        )
    }

    override fun removeLastSegment() {
        // Loading is shown before the IO deletion and hidden on both success and error; only
        // success notifies the view.
        getView()?.showLoading(true)
        addDisposable(Observable.fromCallable { recorder.deleteSegment() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    getView()?.showLoading(false)
                    getView()?.onLastSegmentDeleted()
                },
                {
                    getView()?.showLoading(false)
                }
            )
        )
    }

    override fun deleteAllSegments() {
        // Same loading pattern as removeLastSegment; success reports onAllSegmentsDeleted.
        getView()?.showLoading(true)
        addDisposable(Observable.fromCallable { recorder.deleteSegment() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    getView()?.showLoading(false)
                    getView()?.onAllSegmentsDeleted()
                },
                {
                    getView()?.showLoading(false)
                }
            )
        )
    }

    /**
     * Sets bgmUsable and maxRecordMs. Muted recorded audio keeps the given limit; otherwise the
     * music duration becomes the cap when it is usable.
     */
    private fun updateRecordLimit(maxTimeMs: Long) {
        var bgmDurationMs = maxTimeMs
        if (getCaptureInfo()?.videoInfo?.audioModel?.isMuted.isTrue()) {
            bgmUsable = false
        } else {
            bgmDurationMs = getCaptureInfo()?.videoInfo?.bgmModel?.durationMs ?: maxTimeMs

            // Outside ditto mode, music must last from 1 ms up to maxTimeMs - 1. With 15000: 10000
            // is usable (cap 10000), while 15000 or 40000 is not (cap 15000). No music defaults to
            // 15000 and so is usable only in ditto mode.
            if ((1 > bgmDurationMs || maxTimeMs - 1 < bgmDurationMs) && getView()?.isDittoModeActive().isTrue().not()) {
                //歌曲太短或者太长使用不了原声
                bgmUsable = false
                // Cutting is offered only when the music is unusable and nothing has been recorded
                // yet.
                getView()?.onCutEnableChanged(!bgmUsable && recordState == 0)
                this.maxRecordMs = maxTimeMs
                return
            }
            bgmUsable = true
            getView()?.onCutEnableChanged(!bgmUsable && recordState == 0)
        }

        this.maxRecordMs = bgmDurationMs
    }

    private fun setModeDuration(recordMode: Int) {
        // Mode 4 allows 60000 ms and every other mode 15000 ms; the Int product is converted to
        // Long afterwards.
        modeMaxMs = when (recordMode) {
            4 -> 60 * 1000
            else -> 15 * 1000
        }.toLong()
    }

    private fun createCaptureDir(): String {
        // Falls back to internal storage when the external files directory is null or missing,
        // then ensures the capture/<current millis> subdirectories exist.
        var dirFile: File? = FileUtils2.getExternalFilesDir(App.INSTANCE.applicationContext)
        if (dirFile == null || !dirFile.exists()) {
            dirFile = FileUtils2.getInternalFilesDir(App.INSTANCE.applicationContext)
        }
        dirFile = File(dirFile, "capture")
        if (!dirFile.exists()) {
            FileUtils2.ensureDirectory(dirFile)
        }
        dirFile = File(dirFile, System.currentTimeMillis().toString())
        if (!dirFile.exists()) {
            FileUtils2.ensureDirectory(dirFile)
        }
        return dirFile.absolutePath
    }

    /**
     * Public helper used by the camera and flash callbacks to tell the view whether anything has
     * been recorded.
     */
    fun hasRecordedData(): Boolean {
        return recorder.hasRecordedData()
    }

    override fun isTooShort(): Boolean {
        // Example: 2999 ms played is too short and 3000 ms is not.
        return recorder.getPlaybackTime() < minRecordMs
    }

    override fun resetRecorder() {
        recorder.resetAudioSeek()
    }

    override fun loadDittos() {
        loadDittoCache()
    }

    override fun onTopicSelected(topic: TopicModel) {
        AppRouter.postTweetWithTopicEvent(topic.name, topic.topicId)
    }

    override fun isDittoReady(): Boolean {
        // A missing cache entry is treated as empty; the list counts as ready only if the cached
        // text is longer than 20 characters.
        val jsonStr = DiskCache.getInstance().get(App.INSTANCE, buildDittoCacheKey()) ?: ""
        return jsonStr.isNotEmpty() && jsonStr.length > 20
    }

    override fun saveDittoCache() {
        AppRouter.cleanTopicStickyEvent()
    }

    override fun setPendingSeek(time : Long) {
        // Read by onProgress; any value of -1 or below disables the pause request.
        pendingSeekMs = time
    }

    override fun clearPendingSeek() {
        pendingSeekMs = -1
    }

    /**
     * Subclassing TypeToken keeps the generic List<DittoBean> type, which type erasure would
     * otherwise lose, for the cache deserializer.
     */
    private class DittoListTypeToken : TypeToken<List<DittoBean>>()

    override fun showCountDown() {
        /**
         * Runs only when music is set; playTime is the end of the last segment, e.g. segments
         * ending at 4000 and 9000 give 9000, and no segments give 0.
         */
        getCaptureInfo()?.videoInfo?.bgmModel?.let {bgm ->
            val playTime : Long = (getCaptureInfo()?.videoInfo?.segments
                ?.let { if (it.size > 0) it[it.size - 1].endTimeMs else 0L }) ?: 0L
            getView()?.onCountDownRequested(bgm, bgm.path ?: "",
                playTime, getMaxRecordMs(), bgm.durationMs, bgm.trimStartMs)
        }
    }

    /**
     * -1 means no pause point; set by setPendingSeek and reset by clearPendingSeek.
     */
    private var pendingSeekMs = -1L

    private fun loadDittoCache() {
        // Captured by the subscriber so onFinish knows whether the cache already supplied a
        // non-empty list.
        var hasData = false
        val subscriber = object : ApiSubscriber<List<DittoBean>>() {
            override fun onSuccess(data: List<DittoBean>?) {
                LogUtils2.debug("getDittoData", "onSuccess--data=$data")
                hasData = !data.isNullOrEmpty()
                if (hasData) {
                    getView()?.onDittoListLoaded(data)
                }
            }

            override fun onFinish() {
                LogUtils2.debug("getDittoData", "onFinish--")
                // The network load always starts from here, but it updates the view only when the
                // cache gave nothing; cache errors fall through to it as well.
                loadDittoList(!hasData)
            }

            override fun onApiError(code: Int, message: String) {
            }

            override fun onNetworkError() {

            }
        }
        CacheTransformers
            .fromCache<List<DittoBean>>(buildDittoCacheKey(), DittoListTypeToken().type)
            .compose(CacheTransformers.ioMainTransformer())
            .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    private fun loadDittoList(needRefresh: Boolean) {
        val subscriber = object : ApiSubscriber<List<DittoBean>>() {
            override fun onSuccess(data: List<DittoBean>?) {
                // Whatever the server returns is written back to the cache under the same key,
                // even when the view is not refreshed.
                if (needRefresh) {
                    getView()?.onDittoListLoaded(data)
                }
                CacheManager.getInstance()
                    .saveToCache(buildDittoCacheKey(), data)
                    .subscribeQuietly()
            }

            override fun onFinish() {}

            override fun onApiError(code: Int, message: String) {}

            override fun onNetworkError() {}
        }
        CaptureApiHolder.captureApi
            .ditto()
            .compose(CacheTransformers.ioMainTransformer())
            .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    private fun buildDittoCacheKey(): String {
        // The suffix from SystemUtils.getStoredValue keeps separate cached lists for different
        // stored values.
        return "capture_ditto_cache_key${SystemUtils.getStoredValue()}"
    }

    /**
     * Stateless singleton consumers; only the surface error consumer acts, by logging, and the
     * others drop their values.
     */
    private object SurfaceSetSuccessConsumer : Consumer<Unit> {
        override fun accept(t: Unit) {
        }
    }

    private object SurfaceSetErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            LogUtils.errorWithCause("setDittoSurface failed", t)
        }
    }

    private object RemoveNameSuccessConsumer : Consumer<Unit> {
        override fun accept(t: Unit) {

        }
    }

    private object RemoveNameErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {

        }
    }

    private object ApplyNameSuccessConsumer : Consumer<Unit> {
        override fun accept(t: Unit) {
        }
    }

    private object ApplyNameErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {

        }
    }

    /**
     * Runs on the IO scheduler through loadCacheKey.
     */
    private object CachePathCallable : Callable<String> {
        override fun call(): String? {
            return LastPhotoFinder.getLastPhotoPath(App.INSTANCE.applicationContext)
        }
    }

    /**
     * Drops any error, including the null path case from CachePathCallable.
     */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {

        }
    }
}
