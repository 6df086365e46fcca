/*
 * Defines the topic screen's MVP contract: the view states a presenter can switch between, and the
 * presenter's loading and refresh entry points, which also supply log parameters.
 */
package com.lorrenia.quasato.explore.topic

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.quasato.general.bean.TopicModel

interface TopicContract {

    interface ExploreView : BaseView {

        fun showTopic(topic: TopicModel)

        /**
         * By default errorMessageDetail is null and isRetry is false.
         */
        fun showError(errorMessage: String, errorMessageDetail: String? = null, isRetry: Boolean? = false)

        fun showTopics(topicList: List<Any>)

        fun showLoading()

        fun hideLoading()

        fun showEmpty()
        fun showRetry()

        fun showContent()
        fun hideContent()
    }

    abstract class TopicPresenter : BasePresenter<ExploreView>(), LogParams {

        abstract fun setRefreshing(refreshing: Boolean)

        abstract fun loadTopics()
    }
}
