package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.detail.bean.BgmDetailResponse

/**
 * Callbacks for the bgm detail page: favor state, toasts, warnings, play and pause icons, the
 * loaded BgmDetailResponse and the loading state.
 */
interface DetailInfoView : BaseView {
    fun showFavorState(isFavor: Boolean)
    fun showToast(message: String)
    fun showWarning(message: String?)
    fun showPlaying()
    fun showPaused()
    fun showDetail(response: BgmDetailResponse)
    fun showLoading()
}
