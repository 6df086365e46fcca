package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.detail.bean.BgmDetailResponse

/**
 * Callbacks for the detail header: loading state, tweet id, user name, empty state and a
 * BgmDetailResponse.
 */
interface DetailInfoView : BaseView {
    fun setLoading(value: Boolean)
    fun showTweetId(id: String)
    fun showUserName(userName: String?)
    fun showEmpty()
    fun hideLoading()
    fun onSuccess3(response: BgmDetailResponse)
    fun shouldShowAlbum()
}
