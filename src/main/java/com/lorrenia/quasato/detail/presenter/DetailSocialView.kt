package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * Follow success, like state, comment count, the follow result log and closing the page.
 */
interface DetailSocialView : BaseView {
    fun showFollowSuccess()
    fun updateCommentCount(isDelete: Boolean)
    fun logFollowResult(result: String)
    fun setLiked(liked: Boolean)
    fun closePage()
}
