package com.lorrenia.quasato.contentclassify.topic.search

import com.lorrenia.framework.fragment.mvp.BasePresenter

/**
 * Loads the topics offered before anything is typed.
 */
abstract class BaseTopicSearchPresenter : BasePresenter<TopicSearchView>() {
    protected val mView: TopicSearchView?
        get() = view

    override fun getViewClass(): Class<*> = TopicSearchView::class.java

    abstract fun loadData()
}
