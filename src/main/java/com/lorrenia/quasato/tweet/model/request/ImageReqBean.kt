package com.lorrenia.quasato.tweet.model.request

import com.google.gson.annotations.SerializedName

/**
 * 上传图片信息
 */
data class ImageReqBean(@SerializedName("width") var width: Int,
                        @SerializedName("height") var height: Int,
                        @SerializedName("content_type") var contentType: String?,
                        @SerializedName("img_type") var imageType: Int = 2,
                        @SerializedName("path") var remotePath: String,
                        @SerializedName("source") var source: String?
)
