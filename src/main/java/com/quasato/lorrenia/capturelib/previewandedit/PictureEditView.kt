package com.quasato.lorrenia.capturelib.previewandedit

import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * Screen side of PictureEditPresenter. A first load and a reload are shown through different calls.
 */
interface PictureEditView : BaseView {

    fun showCaptureInfo(captureInfo: CaptureInfo?)
    fun showEditCaptureInfo(captureInfo: CaptureInfo?)

    fun showLoading(show: Boolean)

}
