/*
 * Contract for pendant pages: bind data, then activate, resume or pause playback.
 */
package com.lorrenia.quasato.general.pendant

import com.lorrenia.live.model.PendantInfoModel

interface PendantItemView {
    fun bind(model: PendantInfoModel)
    fun activate()
    fun resume()
    fun pause()
}
