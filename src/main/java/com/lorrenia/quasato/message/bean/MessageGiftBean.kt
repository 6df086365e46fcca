package com.lorrenia.quasato.message.bean

import com.google.gson.annotations.SerializedName

/**
 * A gift received, as a gift message lists it: its icon and how many were sent.
 */
data class MessageGiftBean(
    @SerializedName("gift_id")
    var giftId: String = "",
    @SerializedName("gift_icon")
    var giftIcon: String = "",
    @SerializedName("gift_num")
    var giftNum: String = ""
) {
    /**
     * A gift can be shown only with an icon and a count.
     */
    val isAvaliable: Boolean
        get() = giftIcon.isNotEmpty() && giftNum.isNotEmpty()
}
