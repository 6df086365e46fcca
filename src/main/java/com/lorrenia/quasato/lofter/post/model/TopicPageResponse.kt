package com.lorrenia.quasato.lofter.post.model

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.TopicModel

/**
 * Topics recommended while composing a post (GET sm/topic/guide).
 */
class TopicPageResponse {
    @SerializedName("items")
    var topics: List<TopicModel> = emptyList()
}
