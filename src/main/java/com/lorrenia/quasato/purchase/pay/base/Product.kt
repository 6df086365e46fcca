package com.lorrenia.quasato.purchase.pay.base

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 产品信息
 */
@Keep
data class Product(
        @SerializedName("goods_id")
        var productId: String,
        @SerializedName("price")
        var price: Double = 0.0,
        @SerializedName("currency")
        var currency: String = "",
        @SerializedName("activity_name")
        var activityName: String? = null,
        @SerializedName("activity_tag")
        var activityTag: String? = null,
        @SerializedName("order_id")
        var orderId: Long = 0L
)
