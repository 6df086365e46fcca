package com.lorrenia.quasato.user.vip

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The answer of GET /purchases/show: whether the VIP purchase dialog should show.
 */
@Keep
class ShowPurchaseVipModel {
    @SerializedName("show")
    var show: Boolean? = null
}
