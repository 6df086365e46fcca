/*
 * Builds the topic search list adapter with three row types: topic rows, category headers and a
 * clear-history row. Clicks from the rows reach the public listener fields through fixed inner
 * listeners. Those fields are read on each click, so they can be set or swapped after
 * construction. A null field drops the click.
 */
package com.lorrenia.quasato.contentclassify.topic.search.adapter

import com.quavarex.lego.ComponentAdapter
import com.lorrenia.quasato.contentclassify.topic.search.component.RemoveTopicComponent
import com.lorrenia.quasato.contentclassify.topic.search.component.TopicCategoryComponent
import com.lorrenia.quasato.contentclassify.topic.search.component.TopicComponent

class TopicSearchController : ComponentAdapter() {
    var topicListener: TopicComponent.TopicListener? = null
    var removeListener: RemoveTopicComponent.RemoveListener? = null

    init {
        setChangeTracking(true)
        addComponent(TopicComponent().also {
            // Forwards to topicListener instead of handing it over directly, because the field may
            // still be null or change later.
            it.listener = object : TopicComponent.TopicListener {
                override fun onTopicClick(topic: String, topicId: Long) {
                    topicListener?.onTopicClick(topic, topicId)
                }
            }
        })
        addComponent(TopicCategoryComponent())
        // The remove row gets its forwarder in the constructor, because the component takes its
        // listener only there.
        addComponent(RemoveTopicComponent(object : RemoveTopicComponent.RemoveListener {
            override fun onRemoveClick() {
                removeListener?.onRemoveClick()
            }
        }))
    }
}
