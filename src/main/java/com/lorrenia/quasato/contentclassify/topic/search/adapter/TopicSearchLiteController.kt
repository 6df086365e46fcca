package com.lorrenia.quasato.contentclassify.topic.search.adapter

import com.quavarex.lego.c
import com.lorrenia.quasato.contentclassify.topic.search.component.RemoveTopicComponent
import com.lorrenia.quasato.contentclassify.topic.search.component.TopicComponent

class TopicSearchLiteController : c() {

    var topicListener: TopicComponent.TopicListener? = null
    var removeListener: RemoveTopicComponent.RemoveListener? = null

    init {
        c(true)
        // The listener reads topicListener at click time, so it can be set after construction.
        // Unlike TopicSearchController, this one has no category rows.
        a(TopicComponent().also {
            it.listener = object : TopicComponent.TopicListener {
                override fun onTopicClick(topic: String, topicId: Long) {
                    topicListener?.onTopicClick(topic, topicId)
                }
            }
        })
        a(RemoveTopicComponent(object : RemoveTopicComponent.RemoveListener {
            override fun onRemoveClick() {
                removeListener?.onRemoveClick()
            }
        }))
    }
}
