/*
 * Defines the view and presenter pair for a paged list. The view gets loading, error, empty and
 * page callbacks, and the presenter is asked to refresh or load the next page.
 */
package com.lorrenia.quasato.profile.contract

import com.lorrenia.framework.base.BasePresenter

interface ProfileListContract {

    interface ProfileListView {
        /**
         * 设置加载进度条
         */
        fun setLoading(loading: Boolean)

        /**
         * 请求失败
         */
        fun showError()

        /**
         * 当前页为空
         */
        fun showEmpty()

        /**
         * 渲染新的一页
         */
        fun showList(list: List<Any>, cursor: String, hasMore: Boolean)
    }

    interface ProfileListPresenter : BasePresenter {

        /**
         * 刷新
         */
        fun refresh()

        /**
         * 加载下一页
         */
        fun loadNextPage()
    }
}
