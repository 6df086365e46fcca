package com.lorrenia.quasato.user.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The deferred link GET /deep-link finds for this install; empty when there is none.
 */
@Keep
class DeepLinkModel {
    @JvmField
    @SerializedName("deep_link")
    var deepLink: String? = null
}
