/*
 * Abstract presenter bound to CaptureView, which getViewClass reports.
 */
package com.quasato.lorrenia.capturelib.capture

import com.lorrenia.framework.fragment.mvp.BasePresenter

abstract class CapturePresenterBase : BasePresenter<CaptureView>() {
    override fun getViewClass(): Class<*> = CaptureView::class.java
}
