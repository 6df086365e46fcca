/*
 * Carries the user, server order id and activity fields that onOrderRecorded hands to
 * startPurchase, named for Gson as snake_case keys.
 */
package com.lorrenia.quasato.purchase.pay.base

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DeveloperPayload(
        @SerializedName("user_id") var userId: String,
        @SerializedName("order_id") var orderId: Long,
        @SerializedName("activity_name") var activityName: String?,
        @SerializedName("activity_tag") var activityTag: String?
) {

}
