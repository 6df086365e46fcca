/*
 * Lets a host react when a topic is picked or the history is cleared.
 */
package com.lorrenia.quasato.contentclassify.topic.search

interface TopicSelectCallback {
    /**
     * 选择话题
     */
    fun onTopicSelected(topic: String, topicId: Long)

    /**
     * 清除历史
     */
    fun onClearHistory()
}
