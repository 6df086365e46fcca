/*
 * Pairs a sticker picker view with its presenter. The presenter loads stickers and takes a
 * nullable selection, then pushes the list or the chosen sticker back to the view.
 */
package com.lorrenia.quasato.lofter.post.contract

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.lofter.post.adapter2.StickerModels

interface StickerSelectContract {
    interface StickerSelectView : BaseView {
        fun showStickers(list: List<StickerModels.BackgroundModel>?)
        fun showSelectedSticker(model: StickerModels.BackgroundModel)
    }

    abstract class StickerSelectPresenter : BasePresenter<StickerSelectView>() {
        abstract fun loadStickers()
        abstract fun selectSticker(model: StickerModels.BackgroundModel?)
    }
}
