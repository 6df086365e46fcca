package com.lorrenia.quasato.purchase.network.model.request

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A Google Play purchase for the server to check: the signed purchase data and its signature.
 */
@Keep
class GoogleOrderCheckBody {
    @SerializedName("activity_name")
    var activityName: String? = null
    @SerializedName("activity_tag")
    var activityTag: String? = null
    @SerializedName("purchase_data")
    var purchaseData: String? = null
    @SerializedName("signature")
    var signature: String? = null
}
