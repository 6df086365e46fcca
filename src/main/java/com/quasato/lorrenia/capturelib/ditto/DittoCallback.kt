/*
 * Lets the ditto screen report a chosen background track with its topic, and ask whether a
 * selection already exists.
 */
package com.quasato.lorrenia.capturelib.ditto

import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.lorrenia.quasato.general.bean.TopicModel

interface DittoCallback {
    fun onDittoSelected(bgmModel: CaptureAudioModel?, topic: TopicModel?)
    fun isDittoSelected(): Boolean
}
