package com.lorrenia.quasato.message.bean

import com.google.gson.annotations.SerializedName

/**
 * A banner above a message list: an image and a line of text that open actionUrl.
 */
data class MessageBannerBean(
    @SerializedName("image")
    var image: String = "",
    @SerializedName("content")
    var content: String = "",
    @SerializedName("action_url")
    var actionUrl: String = ""
)
