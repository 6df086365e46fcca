/*
 * Forwards preview screen calls to a PreviewEditPresenter that does playback and editing, and
 * registers itself as that editor's playback listener so progress and ready events reach the view.
 * captureInfo lives only in the editor, so reading it returns whatever the editor holds. Trim and
 * music changes end in seekTo(0), restarting playback at the start of the range.
 */
package com.quasato.lorrenia.capturelib.previewandedit.b

import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.CaptureVideoCoverModel
import com.quasato.lorrenia.capturelib.previewandedit.PreviewEditPresenter
import com.quasato.lorrenia.capturelib.previewandedit.PreviewPresenter
import com.lorrenia.quasato.common.SMMediaException
import com.lorrenia.framework.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.math.min

class MediaPreviewPresenter : PreviewPresenter(), PreviewEditPresenter.PlaybackListener {
    override var captureInfo: CaptureInfo?
        get() = editor.captureInfo
        set(value) {
            // Null values are ignored; an SMMediaException with code 100001 goes to onError, any
            // other code to onSaveError.
            try {
                value?.let { editor.initCaptureInfo(it) }
            } catch (e: SMMediaException) {
                if (e.code == 100001) {
                    view?.onError(e)
                } else {
                    view?.onSaveError(e)
                }
            }
        }

    override fun setAudioInfo(bgmModel: CaptureAudioModel) {
        // Runs on the IO scheduler: trim starts at 0 and ends at the shorter of music and video
        // length, e.g. music 30000 ms and video 12000 ms give trimEndMs 12000. If either length is
        // not above 0 the exception reaches the error branch, which logs and clears loading.
        addDisposable(Observable.fromCallable {
            bgmModel.trimStartMs = 0L
            if (bgmModel.durationMs > 0 && (captureInfo?.videoInfo?.durationMs ?: 0L) > 0) {
                bgmModel.trimEndMs = min(bgmModel.durationMs, captureInfo?.videoInfo?.durationMs
                    ?: 0L)
            } else {
                throw IllegalArgumentException("Bgm duration and video duration must > 0")
            }
            editor.applyBackgroundMusic(bgmModel)
            seekTo(0)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.onLoadingChanged(true) }, {
                LogUtils.errorWithCause("setBackgroundMusicPathError", it)
                view?.onLoadingChanged(false)
            })
        )
    }

    /**
     * Passes true to setTrimRange where setPlaybackRange passes false; both then seek to 0.
     */
    override fun setTimeRange(startMs: Long, endMs: Long) {
        editor.setTrimRange(startMs, endMs, true)
        seekTo(0)
    }

    override fun setPlaybackRange(startMs: Long, endMs: Long) {
        editor.setTrimRange(startMs, endMs, false)
        seekTo(0)
    }

    override fun setPreviewSurface(surface: Surface?, width: Int, height: Int) {
        surface?.let { editor.setSurface(it, width, height) }
    }

    override fun setPreviewDisplay(holder: SurfaceHolder?) {
        holder?.let { editor.setSurfaceHolder(it) }
    }

    override fun setPreviewSize(width: Int, height: Int) {
        editor.setSurfaceSize(width, height)
    }

    /**
     * Declared above the init block so it is constructed before the listener is assigned; moving
     * it below would make init touch an uninitialized property.
     */
    private val editor: PreviewEditPresenter = PreviewEditPresenter ()

    init {
        editor.listener = this
    }

    override fun pausePreview() {
        editor.pausePlayback()
    }

    /**
     * Clamps to 0..100 before setting vocal volume: -5 becomes 0, 150 becomes 100, 40 stays 40.
     */
    override fun setClipMuted(volume: Int, needSave: Boolean) {
        var musicVolume = 100
        if (volume < 0) {
            musicVolume = 0
        } else if (volume <= 100) {
            musicVolume = volume
        }
        editor.setVocalVolume(musicVolume, needSave)
    }

    override fun setCoverInfo(coverInfo: CaptureVideoCoverModel?) {
        coverInfo?.let { editor.setCoverInfo(it) }
    }

    fun seekTo(timeMs: Long) {
        editor.beginSeek(timeMs)
    }

    /**
     * Here release pauses, stopPreview releases the editor, startPreview resumes and resumePreview
     * starts; keep these mappings in mind when changing lifecycle calls.
     */
    override fun release() {
        editor.pausePlayback()
    }

    override fun startPreview() {
        editor.resumePlayback()
    }

    override fun stopPreview() {
        editor.release()
    }

    override fun resumePreview() {
        editor.startPlayback()
    }

    /**
     * Same 0..100 clamp as setClipMuted, applied to music volume.
     */
    override fun setClipEnabled(volume: Int, needSave: Boolean) {
        var musicVolume = 100
        if (volume < 0) {
            musicVolume = 0
        } else if (volume <= 100) {
            musicVolume = volume
        }
        editor.setMusicVolume(musicVolume, needSave)
    }

    override fun onProgress(currentMs: Long) {
        view?.onPositionChanged(currentMs)
    }

    override fun onError() {}
    override fun onComplete() {}
    /**
     * Posts to the main looper so the view update runs on the main thread whatever thread reports
     * readiness.
     */
    override fun onPlayReady(duration: Long, videoWidth: Int, videoHeight: Int) {
        Handler(Looper.getMainLooper()).post { view?.onFrameSizeChanged(duration, videoWidth, videoHeight) }
    }
}
