/*
 * Declares what a trimmer screen can ask of its presenter, covering playback, seeking, thumbnail
 * sizing and sticker selection, and binds that presenter to TrimmerView through getViewClass.
 */
package com.quasato.lorrenia.capturelib.trimmer.contract

import android.view.TextureView
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.StickerModel
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.log.interfaces.LogParamsInterface as LogParams

abstract class TrimmerPresenter(private val logParams: LogParams) : BasePresenter<TrimmerView>() {

    override fun getViewClass(): Class<*>  = TrimmerView::class.java

    abstract fun bindVideoView(videoView: TextureView)

    abstract fun getVideoPath(): String?

    abstract fun getThumbCount(): Int

    abstract fun getThumbWidth(): Int

    abstract fun initPlayer(videoView: TextureView)

    /**
     * Maps a slider position in the range 0 to maxPosition onto a time within the video.
     */
    abstract fun calcSeekTime(initPosition: Int, maxPosition: Int): Long

    abstract fun getVideoWidth(): Int

    abstract fun getVideoHeight(): Int

    abstract fun play()

    abstract fun getSelectedStickers(): ArrayList<StickerModel>

    abstract fun addSticker(sticker: StickerModel)

    abstract fun clearStickers()

    abstract fun seekToPercent(percent: Float)

    /**
     * Hands over the capture, any initial stickers and the starting slider position before
     * playback is set up.
     */
    abstract fun setCaptureData(captureInfo: CaptureInfo?, stickerModels: List<StickerModel>?, initPosition: Int)
}
