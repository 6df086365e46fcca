/*
 * Builds a diff-enabled component adapter from a sticker model list for the given type, followed
 * by a space placeholder. Clicks on a model are passed on to an optional listener.
 */
package com.lorrenia.quasato.lofter.post.adapter

import com.quavarex.lego.ComponentAdapter
import com.lorrenia.quasato.lofter.post.adapter2.SpacePlaceAdapter
import com.lorrenia.quasato.lofter.post.adapter2.StickerModels

class StickerComponent(private val type: Int) : ComponentAdapter() {
    var listener: StickerListener? = null
    
    init {
        setDiffEnabled(true)
        val modle = StickerModels(type)
        modle.listener = object : StickerModels.OnModelClickListener {
            override fun onModelClick(model: StickerModels.BackgroundModel) {
                // The listener is read at click time, so it can be set after construction; while
                // it is null, clicks are dropped.
                listener?.onStickerSelected(model)
            }
        }
        addComponent(modle)
        addComponent(SpacePlaceAdapter())
    }

    interface StickerListener {
        fun onStickerSelected(model: StickerModels.BackgroundModel)
    }
}
