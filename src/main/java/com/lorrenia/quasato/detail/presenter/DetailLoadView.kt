package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * Error, retry, toast and refresh callbacks used while a tweet loads.
 */
interface DetailLoadView : BaseView {
    fun showTweetError(errorMessage:String)
    fun showRetry()
    fun showToast(errorMessage: String)
    fun refresh()
}
