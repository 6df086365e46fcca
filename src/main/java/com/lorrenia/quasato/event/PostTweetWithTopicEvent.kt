package com.lorrenia.quasato.event

import com.lorrenia.quasato.general.bean.TopicModel

/**
 * 使用某个话题发推
 */
data class PostTweetWithTopicEvent(
    val topic: TopicModel
)
