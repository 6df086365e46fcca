package com.lorrenia.quasato.share.ui

import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * The share sheet as its presenter ([ShareVideoPresenter]) sees it.
 */
interface ShareVideoView : BaseView {
    /** The share or action is done (also after cancel): the sheet closes. */
    fun onShareSuccess()

    fun onShareFailed()

    fun showToast(toastStr: String)

    /** The pin state of the content is known: the menu offers pin or unpin. */
    fun setLoading(stickyStatus: Boolean)
}
