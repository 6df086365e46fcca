package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

/**
 * An image uploaded as base64, for example a new avatar (imageType "profile").
 */
class ImageUploadBean(
        @SerializedName("image_base64")
        var imageBase64: String? = null,
        @SerializedName("image_sub_type")
        var imageSubType: String? = null,
        @SerializedName("image_type")
        var imageType: String? = null
)
