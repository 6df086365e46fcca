package com.quasato.lorrenia.capturelib.capture.draft

import com.quasato.lorrenia.capturefacade.bean.CaptureInfo

/**
 * Turns a saved draft back into the [CaptureInfo] the capture screens work on.
 */
object CaptureInfoConverter {

    fun toCaptureInfo(draft: CaptureDraft?): CaptureInfo? = draft.toCaptureInfo()
}
