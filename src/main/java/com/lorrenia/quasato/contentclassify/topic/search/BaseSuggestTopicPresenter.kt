package com.lorrenia.quasato.contentclassify.topic.search

import com.lorrenia.framework.fragment.mvp.BasePresenter

/**
 * Loads the topics that match what was typed.
 */
abstract class BaseSuggestTopicPresenter : BasePresenter<SearchTopicView>() {
    protected val mView: SearchTopicView?
        get() = view

    override fun getViewClass(): Class<*> = SearchTopicView::class.java

    abstract fun loadSuggestTopics(content: String)
}
