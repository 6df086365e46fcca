package com.lorrenia.quasato.detail.tweetdetail

import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * The comment box of a post: it stops its loading state and closes once a comment has been sent.
 */
interface TweetDetailView : BaseView {
    fun hideLoading()
    fun dismissAllowingStateLoss()
}
