/*
 * Builds a topic search adapter with only topic rows and a clear-history row, and no category
 * headers. Each click passes through a fixed inner listener to the public field, which is read at
 * click time. Assigning topicListener or removeListener after construction therefore takes effect,
 * and a null field ignores the click.
 */
package com.lorrenia.quasato.contentclassify.topic.search.adapter

import com.quavarex.lego.ComponentAdapter
import com.lorrenia.quasato.contentclassify.topic.search.component.RemoveTopicComponent
import com.lorrenia.quasato.contentclassify.topic.search.component.TopicComponent

class TopicSearchLiteController : ComponentAdapter() {

    var topicListener: TopicComponent.TopicListener? = null
    var removeListener: RemoveTopicComponent.RemoveListener? = null

    init {
        setChangeTracking(true)
        addComponent(TopicComponent().also {
            it.listener = object : TopicComponent.TopicListener {
                override fun onTopicClick(topic: String, topicId: Long) {
                    topicListener?.onTopicClick(topic, topicId)
                }
            }
        })
        addComponent(RemoveTopicComponent(object : RemoveTopicComponent.RemoveListener {
            override fun onRemoveClick() {
                removeListener?.onRemoveClick()
            }
        }))
    }
}
