/*
 * Holds one page of the topic ranking as parsed by Gson: the topics, and a callback string that
 * TopicRankDataSource passes on as the PageResponse callback.
 */
package com.lorrenia.quasato.contentclassify.topic.rank

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.TopicModel

data class TopicRankResponse(
        @SerializedName("topics") var topics: List<TopicModel>?,
        @SerializedName("callback") var callback: String?
) {
    override fun toString(): String {
        return "TopicRankResponseModel(topics=$topics, callback=$callback)"
    }
}
