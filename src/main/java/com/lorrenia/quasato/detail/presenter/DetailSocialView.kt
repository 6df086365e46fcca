package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * Follow and like toggles, toasts, empty state and album display.
 */
interface DetailSocialView : BaseView {
    fun shouldShowAlbum()
    fun setFollowed(follow: Boolean)
    fun showToast(message: String)
    fun setLiked(liked: Boolean)
    fun showEmpty()
}
