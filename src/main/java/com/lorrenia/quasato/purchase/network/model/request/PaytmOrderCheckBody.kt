/*
 * Gson request body pairing an order id with an arbitrary data payload; Keep stops shrinking from
 * removing it.
 */
package com.lorrenia.quasato.purchase.network.model.request

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class PaytmOrderCheckBody(
    @SerializedName("order_id")
    val orderId: Long = 0,
    @SerializedName("data")
    val data: Any? = null
)
