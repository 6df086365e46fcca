package com.lorrenia.quasato.purchase.network.model.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * What every pay-server answer carries: dm_error 0 on success, otherwise a code and its message.
 */
@Keep
open class PayBaseResponse {
    @SerializedName("dm_error")
    var dm_error: Int = 0
    @SerializedName("error_msg")
    var error_msg: String = ""

    val isSuccess: Boolean
        get() = dm_error == 0
}
