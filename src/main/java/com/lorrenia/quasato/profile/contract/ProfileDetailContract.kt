package com.lorrenia.quasato.profile.contract

import com.lorrenia.framework.base.BasePresenter

interface ProfileDetailContract {
    /**
     * Unlike the list view, loading here can also be ended through hideLoading, and showPage takes
     * a page index.
     */
    interface ProfileDetailView {
        /**
         * 设置加载进度条
         */
        fun setLoading(loading: Boolean)

        /**
         * 请求失败
         */
        fun showError()

        /**
         * 渲染新的一页
         */
        fun showList(list: List<Any>, cursor: String, hasMore: Boolean)


        fun showPage(index: Int)

        fun hideLoading()
    }

    /**
     * Pages forward with loadMore rather than loadNextPage.
     */
    interface ProfileDetailPresenter : BasePresenter {

        /**
         * 刷新
         */
        fun refresh()

        /**
         * 加载下一页
         */
        fun loadMore()
    }
}
