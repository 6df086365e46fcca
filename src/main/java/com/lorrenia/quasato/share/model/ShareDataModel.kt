/*
 * Carries share content that Gson fills from snake_case JSON keys, along with an opened flag and a
 * nested recording rank model. Only the five string fields decide whether the content counts as
 * usable.
 */
package com.lorrenia.quasato.share.model

import com.google.gson.annotations.SerializedName

/**
 * action_url
 * url_img
 * content_ranking_description
 * content_open
 * content_bubble
 */
data class ShareDataModel(
    @SerializedName("content_bubble")
    var bubbleContent: String? = null,
    @SerializedName("content_open")
    var openContent: String? = null,
    @SerializedName("content_ranking_description")
    var rankDescription: String? = null,
    @SerializedName("url_img")
    var urlImage: String? = null,
    @SerializedName("action_url")
    var actionUrl: String? = null,
    //是否打开过
    @SerializedName("open")
    var isOpen: Boolean? = false,
    @SerializedName("content_recording_share")
    var shareRecordingRankModel: ShareRecordingRankModel? = null
) {

    /**
     * A null or empty value in any of the five strings gives false. For example, an empty urlImage
     * returns false even when the other four are set; isOpen and shareRecordingRankModel are never
     * checked.
     */
    fun isNotEmpty(): Boolean {
        return !bubbleContent.isNullOrEmpty() && !openContent.isNullOrEmpty() && !rankDescription.isNullOrEmpty() && !urlImage.isNullOrEmpty() && !actionUrl.isNullOrEmpty()
    }
}
