package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * Loading dialog, toasts and the accepted name while a bgm name is saved.
 */
interface DetailLoadView : BaseView {
    fun showToast(errorMessage:String)
    fun showLoading()
    fun submitName(name: String)
    fun dismissLoading()
}
