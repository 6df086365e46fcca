package com.lorrenia.quasato.lofter.post.adapter

import com.quavarex.lego.ComponentAdapter
import com.lorrenia.quasato.lofter.post.component.BackgroundComponent
import com.lorrenia.quasato.lofter.post.component.StickerModels

/**
 * The selection listener is read when a model is clicked, so it can be set after construction;
 * while it is null, clicks are dropped.
 */
class StickerComponent(private val type: Int) : ComponentAdapter() {
    var listener: StickerListener? = null
    
    init {
        setDiffEnabled(true)
        val modle = StickerModels(type)
        modle.setListener(object : StickerModels.OnModelClickListener {
            override fun onModelClick(model: StickerModels.BackgroundModel) {
                listener?.onStickerSelected(model)
            }
        })
        addComponent(modle)
        addComponent(BackgroundComponent())
    }

    interface StickerListener {
        fun onStickerSelected(model: StickerModels.BackgroundModel?)
    }
}
