package com.lorrenia.quasato.tweet.model.request

import com.google.gson.annotations.SerializedName

/**
 * 上传的视频信息
 */
data class VideoReqBean(@SerializedName("width") var width: Int = 0,
                        @SerializedName("height") var height: Int = 0,
                        @SerializedName("duration") var duration: Long = 0L,
                        @SerializedName("media_path") var mediaRemotePath: String,
                        @SerializedName("source") var source: String?,
                        @SerializedName("cover_path") var coverPath: String?,
                        @SerializedName("bgm_id") var bgmId: Long? = null,
                        @SerializedName("has_edit_cover") var hasEditCover: Boolean = false,
                        @SerializedName("sticker_ids") var stickerIds: List<Int>? = null
)
