package com.lorrenia.quasato.contentclassify.topic.search

import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * The topics offered before anything is typed: the recent ones and the hot ones, each list
 * headed by its category row.
 */
interface TopicSearchView : BaseView {
    fun showSearchHistory(viewData: List<Any>)

    fun showHotTopics(hotData: List<Any>)
}
