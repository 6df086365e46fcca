package com.lorrenia.quasato.contentclassify.topic.search

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * Choosing a topic: the chosen topic is saved to the topic history, then handed back.
 */
interface TopicSelectContract {

    interface TopicSelectView : BaseView {
        fun returnChosenTopic(topic: String, topicId: Long)
    }

    abstract class TopicSelectPresenter : BasePresenter<TopicSelectView>() {
        protected val mView: TopicSelectView?
            get() = view

        override fun getViewClass(): Class<*> = TopicSelectView::class.java

        abstract fun saveHistoryAndSelect(topic: String, topicId: Long)
    }
}
