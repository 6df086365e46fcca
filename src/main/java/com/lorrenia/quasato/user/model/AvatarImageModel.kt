/*
 * Gson maps the JSON keys content, content_type and image_type onto an avatar image's three string
 * fields.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

class AvatarImageModel(
    @SerializedName("content")
    @JvmField
    var avatar: String,
    @SerializedName("content_type")
    @JvmField
    var contentType: String,
    @SerializedName("image_type")
    @JvmField
    var imageType: String
)
