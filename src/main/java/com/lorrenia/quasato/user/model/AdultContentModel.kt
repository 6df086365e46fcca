package com.lorrenia.quasato.user.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The 18+ setting of GET /app/setting/config: whether the switch shows, and the user's content
 * type (1 adult content on).
 */
@Keep
class AdultContentModel {
    @JvmField
    @SerializedName("is_show")
    var isNvSwitchVisible: Boolean = false

    @JvmField
    @SerializedName("nv_type")
    var nvType: Int = 0
}
