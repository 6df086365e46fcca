/*
 * Abstract MVP presenter contract for a capture preview, bound to PreviewView for callbacks.
 * Subclasses take a render target as either a Surface or a SurfaceHolder, a preview size, and time
 * ranges in milliseconds. They also take per-clip enable and mute flags addressed by index, plus
 * audio and cover models. Playback is driven through start, pause, resume, stop and release.
 */
package com.quasato.lorrenia.capturelib.previewandedit

import android.view.Surface
import android.view.SurfaceHolder
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.CaptureVideoCoverModel
import com.lorrenia.framework.fragment.mvp.BasePresenter

abstract class PreviewPresenter : BasePresenter<PreviewView>() {
    override fun getViewClass(): Class<*> {
        return PreviewView::class.java;
    }

    abstract fun setPreviewSize(width: Int, height: Int)

    abstract fun setClipEnabled(idx: Int, enabled: Boolean)

    abstract fun setTimeRange(startMs: Long, endMs: Long)

    /**
     * The Surface may be null, as may the holder in setPreviewDisplay.
     */
    abstract fun setPreviewSurface(surface: Surface?, width: Int, height: Int)

    abstract fun setPreviewDisplay(surfaceHolder: SurfaceHolder?)

    abstract fun setAudioInfo(input: CaptureAudioModel)


    abstract fun setCoverInfo(input: CaptureVideoCoverModel?)

    abstract fun resumePreview()

    abstract fun pausePreview()

    abstract fun stopPreview()

    abstract fun startPreview()

    abstract fun setClipMuted(idx: Int, muted: Boolean)

    /**
     * Nullable and writable; each subclass supplies its own storage.
     */
    abstract var captureInfo: CaptureInfo?

    abstract fun setPlaybackRange(startMs: Long, endMs: Long)

    abstract fun release()
}
