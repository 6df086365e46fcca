package com.lorrenia.quasato.user.vip

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The VIP offer of GET /vip/invited-page: shown through action_url when flag is set, else in
 * VipPromotionDialog with these texts.
 */
@Keep
class VipPromotion {
    @SerializedName("flag")
    var flag: Boolean? = null

    @SerializedName("action_url")
    var actionUrl: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("desc")
    var desc: String? = null

    @SerializedName("confirm_text")
    var confirmText: String? = null

    @SerializedName("share_text")
    var shareText: String? = null
}
