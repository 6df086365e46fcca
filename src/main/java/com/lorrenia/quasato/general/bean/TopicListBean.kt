/*
 * Gson target whose "items" array becomes the topic list; it stays null when the key is absent.
 */
package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName

class TopicListBean {

    @SerializedName("items")
    var topics: MutableList<TopicModel>? = null
}
