/*
 * The view side of topic loading: it either shows a list of topics or hides them.
 */
package com.lorrenia.quasato.lofter.post.contract

import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.general.bean.TopicModel

interface TopicView : BaseView {

    fun showTopics(topics: List<TopicModel>)

    fun hideTopics()

}
