package com.lorrenia.quasato.lofter.post.model

import com.google.gson.annotations.SerializedName

/**
 * Body of POST image/upload: the picture as Base64 text with its type, size, description and
 * place.
 */
class PublishImageModel(
        @SerializedName("type") val type: Int,
        @SerializedName("image") val image: String,
        @SerializedName("mime_type") val mimeType: String,
        @SerializedName("description") val description: String?,
        @SerializedName("width") val width: Int,
        @SerializedName("height") val height: Int,
        @SerializedName("latitude") val latitude: Double?,
        @SerializedName("longitude") val longitude: Double?
)
