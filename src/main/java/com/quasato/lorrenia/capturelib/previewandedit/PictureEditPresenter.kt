package com.quasato.lorrenia.capturelib.previewandedit

import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.framework.fragment.mvp.BasePresenter

/**
 * Abstract presenter bound to PictureEditView. Subclasses decide where the capture info comes from
 * and how it is loaded.
 */
abstract class PictureEditPresenter : BasePresenter<PictureEditView>() {

    override fun getViewClass(): Class<*> {
        return PictureEditView::class.java
    }

    abstract fun loadCaptureInfo()
    abstract fun reloadCaptureInfo()
    abstract fun getCaptureInfo(): CaptureInfo?
    abstract fun setCaptureInfo(captureInfo: CaptureInfo?)

}
