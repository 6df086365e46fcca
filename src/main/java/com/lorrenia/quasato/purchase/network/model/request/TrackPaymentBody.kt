package com.lorrenia.quasato.purchase.network.model.request

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Reports how a purchase flow ended: the order and the billing result code.
 */
@Keep
class TrackPaymentBody(
    @SerializedName("order_id")
    val orderId: Long = 0,
    @SerializedName("code")
    val code: Int = 0
)
