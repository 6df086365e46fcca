/*
 * View contract for loading, error, empty, data and list states; showData and showList accept
 * untyped items.
 */
package com.lorrenia.quasato.detail.tweetdetail

import com.lorrenia.framework.fragment.mvp.BaseView

interface TweetTrendView : BaseView {
    fun showLoading()
    fun showError()
    fun showEmpty()
    fun showData(tweet: Any)
    fun setPosition(position: Int)
    fun showList(list: List<Any>)
    fun setLoading(isLoading: Boolean)
}
