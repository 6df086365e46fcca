package com.lorrenia.quasato.lofter.post.adapter

import com.quavarex.lego.c
import com.lorrenia.quasato.lofter.post.component.BackgroundComponent
import com.lorrenia.quasato.lofter.post.component.StickerModels

/**
 * The selection listener is read when a model is clicked, so it can be set after construction;
 * while it is null, clicks are dropped.
 */
class StickerComponent(private val type: Int) : c() {
    var listener: StickerListener? = null
    
    init {
        a(true)
        val modle = StickerModels(type)
        modle.setListener(object : StickerModels.OnModelClickListener {
            override fun onModelClick(model: StickerModels.BackgroundModel) {
                listener?.onStickerSelected(model)
            }
        })
        a(modle)
        a(BackgroundComponent())
    }

    interface StickerListener {
        fun onStickerSelected(model: StickerModels.BackgroundModel?)
    }
}
