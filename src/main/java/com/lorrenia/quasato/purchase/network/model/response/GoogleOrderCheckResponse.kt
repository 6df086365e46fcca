package com.lorrenia.quasato.purchase.network.model.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The server's check of a Google Play purchase, with the user's diamonds after it.
 */
@Keep
class GoogleOrderCheckResponse : PayBaseResponse() {
    @SerializedName("data")
    var data: GoldData? = null

    @Keep
    class GoldData {
        @SerializedName("current_gold")
        var current_gold: Long = 0
    }
}
