/*
 * Pairs the topic detail view with its presenter: loadTopicDetail takes a possibly null id, and
 * results return through the loading, error and detail callbacks.
 */
package com.lorrenia.quasato.contentclassify.topic.detail

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

interface TopicDetailContract {
    interface TopicDetailView : BaseView {
        fun showLoading()

        fun showError(msg: String)

        fun showTopicDetail(model: TopicDetailResponse)
    }

    abstract class TopicDetailPresenter : BasePresenter<TopicDetailView>() {
        abstract fun loadTopicDetail(id: String?)
    }
}
