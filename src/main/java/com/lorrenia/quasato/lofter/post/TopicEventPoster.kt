/*
 * Broadcasts a chosen topic through the app's EventBus as a PostTweetWithTopicEvent.
 * clearTopicEvent removes events of that type from the bus.
 */
package com.lorrenia.quasato.lofter.post

import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.event.PostTweetWithTopicEvent
import com.lorrenia.quasato.general.bean.TopicModel

object TopicEventPoster {
    fun postTopicSelected(topicName: String, topicId: String) {
        // Only the topic id and name are filled in. Every other constructor argument is null or
        // zero.
        val topic = TopicModel(topicId, null, topicName, null, null, 0, null, 0, 0, 0, 0)
        EventBus.getInstance().post(PostTweetWithTopicEvent(topic))
    }

    fun clearTopicEvent() {
        EventBus.getInstance().removeEvent(PostTweetWithTopicEvent::class.java)
    }
}
