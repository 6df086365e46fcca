/*
 * Callback contract for an edit flow: result intent, capture info updates and finish notice.
 */
package com.quasato.lorrenia.capturelib.previewandedit.a

import android.content.Intent
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo

interface EditCallback {
    fun onResult(intentData: Intent)
    fun onCaptureInfoUpdated(captureInfo: CaptureInfo?)
    fun onEditFinished()
}
