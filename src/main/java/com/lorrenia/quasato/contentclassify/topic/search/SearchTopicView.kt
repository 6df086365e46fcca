/*
 * Lets the topic search screen receive an error code and message, a list of topic rows, or an
 * empty state.
 */
package com.lorrenia.quasato.contentclassify.topic.search

import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.contentclassify.topic.search.component.TopicComponent

interface SearchTopicView : BaseView {

    fun showError(errorCode: Int, errorMessage: String?)

    fun showTopics(topics: List<TopicComponent.TopicModel2>)

    fun showEmptyView()
}
