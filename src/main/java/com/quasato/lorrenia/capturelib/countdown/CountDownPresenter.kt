/*
 * Supplies the count-down dialog's presenter, which adds nothing to the capture base.
 */
package com.quasato.lorrenia.capturelib.countdown

import com.quasato.lorrenia.capturelib.capture.CapturePresenterBase

class CountDownPresenter : CapturePresenterBase() {
}
