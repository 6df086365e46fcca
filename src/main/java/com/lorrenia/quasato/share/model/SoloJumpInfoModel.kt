package com.lorrenia.quasato.share.model

import com.google.gson.annotations.SerializedName

/**
 * Whether to offer the song's original in the solo app, and the links that open it there (app)
 * or on the web.
 */
class SoloJumpInfoModel {
    @JvmField
    @SerializedName("is_show")
    var isShow: Boolean = false

    @JvmField
    @SerializedName("h5_link")
    var h5Link: String? = null

    @JvmField
    @SerializedName("deep_link")
    var deepLink: String? = null
}
