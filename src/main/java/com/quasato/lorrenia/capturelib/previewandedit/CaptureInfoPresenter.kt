/*
 * Abstract MVP presenter bound to CaptureInfoView; subclasses decide how a possibly null
 * CaptureInfo is prepared and judged valid.
 */
package com.quasato.lorrenia.capturelib.previewandedit

import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.framework.fragment.mvp.BasePresenter

abstract class CaptureInfoPresenter : BasePresenter<CaptureInfoView>() {
    /**
     * Tells the base presenter which view interface this presenter attaches to.
     */
    override fun getViewClass(): Class<*> {
        return CaptureInfoView::class.java
    }

    abstract fun prepareCapture(input: CaptureInfo?)

    abstract fun isCaptureValid(input: CaptureInfo?): Boolean
}
