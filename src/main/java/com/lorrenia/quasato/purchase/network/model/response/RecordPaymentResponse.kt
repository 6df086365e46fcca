package com.lorrenia.quasato.purchase.network.model.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The order the server opened for a purchase.
 */
@Keep
class RecordPaymentResponse : PayBaseResponse() {
    @SerializedName("data")
    var data: OrderData? = null

    @Keep
    class OrderData {
        @SerializedName("order_id")
        var order_id: Long = 0
    }
}
