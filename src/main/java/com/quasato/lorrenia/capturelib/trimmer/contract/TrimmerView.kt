/*
 * Lets the trimmer presenter push state to the screen, from the moment the video size is known,
 * through position updates, to the extracted thumbnail bitmaps.
 */
package com.quasato.lorrenia.capturelib.trimmer.contract

import android.graphics.Bitmap
import com.quasato.lorrenia.capturefacade.bean.StickerModel
import com.lorrenia.framework.fragment.mvp.BaseView

interface TrimmerView : BaseView {

    fun onThumbsUpdated(thumbCount: Int, pos: Int)

    fun onPositionChanged(currentPosition: Long)

    fun onVideoReady(videoWidth: Int, height: Int, stickers: List<StickerModel>?)

    fun onThumbnailsLoaded(bitmaps: List<Bitmap>?)
}
