package com.lorrenia.quasato.share.model

import com.google.gson.annotations.SerializedName

/**
 * The ranking card shown after publishing: a title and a line of text.
 */
class ShareRecordingRankModel {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("content")
    var content: String? = null
}
