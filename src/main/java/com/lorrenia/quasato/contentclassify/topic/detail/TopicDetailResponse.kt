/*
 * Holds the topic detail reply as parsed by Gson: the topic, its related topics and its tabs. Each
 * one is nullable, since the JSON may lack that key.
 */
package com.lorrenia.quasato.contentclassify.topic.detail

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.trend.tabchannel.TrendDiyCategory

data class TopicDetailResponse(
        @SerializedName("topic") var topic: TopicModel?,
        @SerializedName("related_topics") var relatedTopics: List<TopicModel>?,
        @SerializedName("tabs") var tabs: List<TrendDiyCategory>?) {

    override fun toString(): String {
        return "TopicDetailResponseModel(topic=$topic, relatedTopic=$relatedTopics, tabs=$tabs)"
    }
}
