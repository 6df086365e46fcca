/*
 * Drives a synchronized preview of a captured video with its vocal track and background music. A
 * VideoPlayer renders the draft video, and an AudioPreviewPresenter, created only once the video
 * reports ready, plays the audio and holds the playback clock. initCaptureInfo must be called
 * first, since it builds the video player whose onReady callback sets durationMs, opens the audio
 * sources and, with autoStart, begins playback. Audio start, pause, resume and stop callbacks push
 * the clock status to the audio server and then act on the video player, while status results from
 * the worker start or stop a 30 ms progress timer. That timer reports the video position and seeks
 * back to zero at the end, and the seeking flag keeps it from issuing another seek until the seek
 * result arrives.
 */
package com.quasato.lorrenia.capturelib.previewandedit

import android.annotation.SuppressLint
import android.view.Surface
import android.view.SurfaceHolder
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.CaptureVideoCoverModel
import com.quasato.lorrenia.capturelib.AudioPlayer
import com.quasato.lorrenia.capturelib.VideoPlayer
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.audio.exception.AudioErrors
import com.lorrenia.quasato.audio.exception.SMAudioException
import com.lorrenia.quasato.audio.parms.AsyncResult
import com.lorrenia.quasato.audio.parms.SMAudioInfo
import com.lorrenia.quasato.audio.parms.SMSourceParam
import com.lorrenia.quasato.audio.server.DisplayClock
import com.lorrenia.quasato.common.SMMediaException
import com.lorrenia.quasato.general.recorder.audio.RecorderPrefs
import com.lorrenia.quasato.media.MediaHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Acts as listener and playback callback for both players, so every player event reaches this
 * class through these overrides.
 */
class PreviewEditPresenter : AudioPlayer.PlayerListener, AudioPlayer.PlaybackCallback,
    VideoPlayer.PlaybackCallback {

    //视频播放器
    private var recorder: VideoPlayer? = null
    //音频播放器
    private var audioHolder: AudioPreviewPresenter? = null
    //是否正在seek
    private val seeking: AtomicBoolean = AtomicBoolean(false)
    /**
     * Holds the interval subscriptions from startProgressTimer; it is created lazily on subscribe
     * and set to null when stopped, so the next start makes a fresh one.
     */
    private var disposable: CompositeDisposable? = null
    //底板信息
    var captureInfo: CaptureInfo? = null
        private set

    //播放状态监听
    var listener: PlaybackListener? = null
    /**
     * Set only in onReady; until then onResume does nothing.
     */
    private var prepared: Boolean = false
    /**
     * Video duration from onReady. While it is still 0, onSeek drops every seek, and it is the
     * duration forced on the background music source.
     */
    private var durationMs: Long = 0
    /**
     * Never changed here, so playback starts as soon as the audio is prepared in onReady.
     */
    private var autoStart: Boolean = true


    @Throws(SMMediaException::class)
    fun initCaptureInfo(captureInfo: CaptureInfo) {
        // Stored before createRecorder, because that method reads draftPath from this info.
        this.captureInfo = captureInfo
        //创建视频播放器
        createRecorder()
    }

    @Throws(SMMediaException::class)
    fun setVideoPath(videoPath: String) {
        // An empty path is rejected with code 100007; when there is no video player the call does
        // nothing.
        if (videoPath.isEmpty()) {
            throw SMMediaException(100007,
                    "video path must not be null or empty!!!")
        }
        recorder?.setPath(videoPath)
    }

    /**
     * 设置背景音乐并保存到底板信息
     */
    @Throws(SMAudioException::class)
    fun applyBackgroundMusic(bgmModel: CaptureAudioModel) {

        bgmModel.let {
            // Rejects a model with no path or a non-positive duration before any source is opened.
            if (it.path.isNullOrEmpty() || it.durationMs <= 0) {
                throw SMAudioException(100007,
                        "Accompany path could not be null or duration could not <= 0!")
            }

            // The source is read with decryption when MediaHelper reports a data file. Its
            // duration is this presenter's video duration, not the model's, so the music plays for
            // the length of the video.
            val accParam: SMSourceParam? = SMSourceParam.build().setPath(it.path)
                    .setNeedDecrypt(MediaHelper.isDataFile(it.path))
                    .setDuration(durationMs) //强制播放底板时长
            audioHolder?.serverController?.openSource(accParam)
            // The accepted values are copied into the existing bgmModel of captureInfo; when that
            // model is null, none of them is saved.
            captureInfo?.videoInfo?.bgmModel?.bgmId = it.bgmId
            captureInfo?.videoInfo?.bgmModel?.path = it.path
            captureInfo?.videoInfo?.bgmModel?.durationMs = it.durationMs
            captureInfo?.videoInfo?.bgmModel?.songName = it.songName
            captureInfo?.videoInfo?.bgmModel?.coverUrl = it.coverUrl
            captureInfo?.videoInfo?.bgmModel?.speed = 2.0f
            captureInfo?.videoInfo?.bgmModel?.isMuted = true
            // The trim is applied last so that it is bounded by the durationMs just saved, and
            // needSave records the clamped range.
            setTrimRange(it.trimStartMs, it.trimEndMs, true)
        }
    }

    /**
     * 裁剪底板
     */
    @Throws(SMAudioException::class)
    fun setTrimRange(startTimeMs: Long, endTimeMs: Long, needSave: Boolean) {
        var endTimeMs = endTimeMs
        // End is clamped to the saved music duration: a duration of 30000 with an end of 45000
        // gives 30000, while with no bgmModel any positive end becomes 0. Start is passed on
        // unchanged.
        if (endTimeMs > (captureInfo?.videoInfo?.bgmModel?.durationMs ?: 0L)) {
            endTimeMs = captureInfo?.videoInfo?.bgmModel?.durationMs ?: 0L
        }
        audioHolder?.serverController?.setRange(startTimeMs, endTimeMs)
        if (needSave) {
            captureInfo?.videoInfo?.bgmModel?.trimStartMs = startTimeMs
            captureInfo?.videoInfo?.bgmModel?.trimEndMs = endTimeMs
        }
    }

    //设置底板音量
    @Throws(SMAudioException::class)
    fun setMusicVolume(volume: Int, needSave: Boolean) {
        // The volume sent to the server is scaled by MediaHelper.adjustVolume using the music
        // model's speed, or 2.0f when there is no model; the raw volume is what gets saved.
        audioHolder?.serverController?.setVolume(
                MediaHelper.adjustVolume(volume, captureInfo?.videoInfo?.bgmModel?.speed ?: 2.0f))
        if (needSave) {
            captureInfo?.videoInfo?.bgmModel?.volume = volume
        }
    }

    //设置人声音量
    fun setVocalVolume(volume: Int, needSave: Boolean) {
        // Works the same way as setMusicVolume for the recorded vocal, with a fallback factor of
        // 1.0f.
        audioHolder?.serverController?.setRecorderVolume(
                MediaHelper.adjustVolume(volume, captureInfo?.videoInfo?.audioModel?.speed ?: 1.0f))
        if (needSave) {
            captureInfo?.videoInfo?.audioModel?.volume = volume
        }
    }


    //准备人声
    @Throws(SMAudioException::class)
    fun prepareVocal(vocalAbsolutePath: String): SMAudioInfo? {
        if (vocalAbsolutePath.isEmpty()) {
            throw SMAudioException(100007,
                    "Vocal path could not be null!")
        }
        val vocalParam: SMSourceParam? = SMSourceParam.build().setPath(vocalAbsolutePath)
                .setNeedDecrypt(MediaHelper.isDataFile(vocalAbsolutePath))
        // Returns null while no audio presenter exists, that is, before onReady.
        return audioHolder?.serverController?.prepareSource(vocalParam)
    }


    fun setPreviewHoldersStop() {
        recorder?.setPlaybackMode()
    }

    /**
     * 开始播放
     */
    fun startPlayback() {
        audioHolder?.start()
    }

    fun resumePlayback() {
        audioHolder?.resume()
    }

    fun pausePlayback() {
        audioHolder?.pause()
    }

    fun stopPlayback() {
        audioHolder?.stop()
    }

    //人声或音乐处理
    override fun onStart() {
        // The clock status is pushed to the audio server before the video starts, so the server's
        // worker can report START and start the progress timer.
        updateStatus(DisplayClock.Status.START)
        LogUtils.d("realStart----》videoServer?.start()")
        recorder?.start()
    }

    override fun onResume() {
        // Ignored before onReady. Afterwards it also repeats onPlayReady with the current video
        // size, or 0 when there is no video player.
        if (prepared) {
            updateStatus(DisplayClock.Status.RESUME)
            recorder?.pause()
            listener?.onPlayReady(durationMs,
                    recorder?.videoWidth ?: 0,
                    recorder?.videoHeight ?: 0)
        }
    }

    override fun onPause() {
        updateStatus(DisplayClock.Status.PAUSE)
        recorder?.resume()
    }

    override fun onStop() {
        updateStatus(DisplayClock.Status.STOP)
        recorder?.finish()
    }

    /**
     * 处理Main线程中Worker线程的结果
     */
    override fun onServerResult(result: AsyncResult<DisplayClock.Status?>?) {
        // START and RESUME start the timer, PAUSE and STOP dispose it, and a null result or any
        // other status leaves it as it is.
        when (result?.result) {
            DisplayClock.Status.START -> startProgressTimer()
            DisplayClock.Status.PAUSE -> stopProgressTimer()
            DisplayClock.Status.RESUME -> startProgressTimer()
            DisplayClock.Status.STOP -> stopProgressTimer()
            else -> {

            }
        }
    }

    fun beginSeek(seekTimeMs: Long) {
        // The flag stays set until onLongResult, which keeps the progress timer from requesting
        // another seek to zero in the meantime.
        seeking.set(true)
        audioHolder?.seekAsync(seekTimeMs)
    }


    /**
     * Seek操作的异步结果（onSeek）
     */
    @Throws(SMAudioException::class)
    override fun onSeek(seekTimeMs: Long) {
        // Negative times are dropped, and so are seeks before onReady, while durationMs is still
        // 0.
        if (seekTimeMs < 0 || durationMs <= 0) {
            return
        }

        // 更新时间轴
        audioHolder?.serverController?.server?.seek(seekTimeMs, 0)
        seekRecorder(seekTimeMs)
    }

    /**
     * Seek操作的返回值（onLongResult）
     */
    override fun onLongResult(result: AsyncResult<Long>?) {
        seeking.set(false)
    }

    /**
     * 设置Surface画布
     */
    fun setSurface(surface: Surface, width: Int, height: Int) {
        recorder?.setSurface(surface, width, height)
    }

    fun setSurfaceHolder(surfaceHolder: SurfaceHolder) {
        recorder?.setSurfaceHolder(surfaceHolder)
    }


    fun setSurfaceSize(width: Int, height: Int) {
        recorder?.onSizeChanged(width, height)
    }


    fun startRecording() {
        recorder?.stop()
    }

    //创建音频播放器
    private fun prepareAudio() {
        // Any previous audio presenter is released, so a repeated onReady replaces it instead of
        // stacking players.
        audioHolder?.release()

        val callback = AudioPreviewPresenter()
        this.audioHolder = callback
        val holder = callback
        // The audio server is initialized before callbacks are registered or sources are prepared,
        // with the latency taken from RecorderPrefs.
        holder.serverController?.initialize(44100, 2, 4096 / 8,
                RecorderPrefs.getInstance().defaultLatency.toInt())
        // audioHolder must already point at the new presenter, because the worker task reads it.
        registerCallbacks(callback)

        val audioModel = captureInfo?.videoInfo?.audioModel
        // The vocal is prepared only when hasValidBgm accepts its model, and that check guarantees
        // a non-empty path for the non-null assertion.
        if (audioModel != null && hasValidBgm(audioModel)) {
            prepareVocal(audioModel.path!!)
            setVocalVolume(audioModel.volume, true)
        }

        val bgmModel = captureInfo?.videoInfo?.bgmModel
        if (bgmModel != null && hasValidBgm(bgmModel)) {
            // Runs after onReady has stored durationMs, which applyBackgroundMusic passes on as
            // the source duration.
            applyBackgroundMusic(bgmModel)
            setMusicVolume(bgmModel.volume, true)
        }


        // The listener and callback are attached only after the sources are prepared.
        callback.setListener(this)
        callback.callback = this
    }

    //是否有底板和人声
    private fun hasValidBgm(captureAudioModel: CaptureAudioModel): Boolean {
        // True only when the model is flagged muted and its non-empty path names an existing file;
        // otherwise the track is skipped.
        if (captureAudioModel.isMuted &&
                !captureAudioModel.path.isNullOrEmpty() &&
                File(captureAudioModel.path).exists()
        ) {
            return true
        }
        return false
    }

    //在工作线程中注册错误回调和播放结束回调
    private fun registerCallbacks(audioCallback: AudioPreviewPresenter) {
        // The callable runs through runOnWorker and puts any SMAudioException into the result
        // instead of throwing it there; the result is then handed to unwrap on the calling thread.
        val result = audioHolder?.serverController
                ?.runOnWorker(object : Callable<AsyncResult<Void>> {
                    override fun call(): AsyncResult<Void> {
                        val smAudioResult = AsyncResult<Void>()
                        try {
                            audioHolder?.serverController?.server?.setErrorCallback(audioCallback)
                            audioHolder?.serverController?.server?.setPlayEndCallback(audioCallback)
                            smAudioResult.setSuccess(true)
                        } catch (ex: SMAudioException) {
                            smAudioResult.setException(ex)
                        }
                        return smAudioResult
                    }
                })

        audioHolder?.serverController?.unwrap(result)
    }

    /**
     * 创建视频播放器
     */
    private fun createRecorder() {
        // This presenter receives the new player's surface callbacks, including onReady, which
        // continues the setup.
        recorder = VideoPlayer()
        recorder?.setSurfaceCallback(this)
        val videoPath = captureInfo?.videoInfo?.draftPath
        if (videoPath != null) {
            setVideoPath(videoPath)
        }
    }

    private fun updateStatus(playing: DisplayClock.Status) {
        try {
            // A failure to set the status is printed and swallowed, so the caller still goes on to
            // drive the video player.
            audioHolder?.serverController?.server?.setStatus(playing)
        } catch (e: SMAudioException) {
            e.printStackTrace()
        }
    }

    fun getCurrentTimeMs(): Long {
        // Returns -1 when there is no video player; that value is below any duration, so the timer
        // never loops on it.
        return recorder?.getCurrentPosition() ?: -1L
    }

    private fun seekRecorder(seekTimeMs: Long) {
        recorder?.seekTo(seekTimeMs)
    }

    /**
     * 开启progress timer，每30毫秒更新UI
     */
    @SuppressLint("CheckResult")
    private fun startProgressTimer() {
        // Ticks at once and then every 30 ms on the main thread, reporting the position and
        // seeking to 0 once it reaches durationMs with no seek pending. Errors are ignored. Each
        // subscription is added to disposable, so a second start adds another timer to the same
        // set.
        Observable.interval(0, 30, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(it: Long) {
                        val curTimeMs: Long = getCurrentTimeMs()
                        listener?.onProgress(curTimeMs)
                        if (curTimeMs >= durationMs && !seeking.get()) {
                            beginSeek(0L)
                        }
                    }
                }, Consumer<Throwable> {
                }, Action {
                    // Do nothing.
                }, Consumer<Disposable> {
                    if (disposable == null) {
                        disposable = CompositeDisposable()
                    }
                    disposable?.add(it)
                })
    }

    private fun stopProgressTimer() {
        // Disposing the whole set stops every running timer, and setting it to null lets the next
        // start create a new set.
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
            disposable = null
        }
    }

    /**
     * AudioPlayer规定的播放结束回调
     */
    override fun onPlayEnd() {
        listener?.onComplete()
    }

    override fun onError(errcode: Int) {
        // Only errors that AudioErrors reports as recoverable reach the listener; all others are
        // dropped.
        if (AudioErrors.isRecoverable(errcode)) {
            listener?.onError()
        }
    }

    fun release() {
        // Audio is stopped before it is released, and the video player is released last.
        stopPlayback()
        audioHolder?.release()
        recorder?.release()
    }

    override fun onReady(duration: Long, width: Int, height: Int) {
        // prepared and durationMs are set before prepareAudio, so the music source gets the video
        // duration and later onResume calls are honoured; the duration is also saved into
        // videoInfo.
        prepared = true
        this.durationMs = duration
        captureInfo?.videoInfo?.durationMs = duration
        listener?.onPlayReady(duration, width, height)

        prepareAudio()
        if (autoStart) {
            LogUtils.d("onPlayReady!!!")
            startPlayback()
        }
    }

    override fun onSeekFinished(currentTimeMs: Long) {

    }

    fun setCoverInfo(coverInfo: CaptureVideoCoverModel) {
        captureInfo?.videoInfo?.cover = coverInfo
    }

    companion object {
    }

    /**
     * Implemented by the caller; onProgress arrives on the main thread from the progress timer.
     */
    interface PlaybackListener {
        fun onProgress(progressMs: Long)

        fun onPlayReady(durationMs: Long, videoWidth: Int, videoHeight: Int)

        fun onError()

        fun onComplete()
    }
}
