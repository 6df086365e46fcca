package com.lorrenia.quasato.lofter.post.model

import com.google.gson.annotations.SerializedName

/**
 * One background template of an image post, as GET image/templates lists them: url is an image
 * address or a "#RRGGBB" colour.
 */
class ImageTemplateModel {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("url")
    var url: String? = null
}
