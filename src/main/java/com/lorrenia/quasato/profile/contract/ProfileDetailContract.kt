package com.lorrenia.quasato.profile.contract

import com.lorrenia.framework.base.BasePresenter

interface ProfileDetailContract {
    /**
     * An empty result comes through showEmpty, and refreshItem redraws one item
     * by its list index.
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


        fun refreshItem(index: Int)

        fun showEmpty()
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
