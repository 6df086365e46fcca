/*
 * Carries one check-in's result as parsed by Gson, where "incr_num" is the awards just added and
 * "my_gift_num" the new total, both nullable.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

data class CheckInResultModel(
    @SerializedName("title")
    var title: String? = null,

    @SerializedName("title_sub")
    var content: String? = null,

    @SerializedName("img")
    var awardImageUrl: String? = null,

    @JvmField
    @SerializedName("incr_num")
    var increaseAwardNum: Int? = null,

    @JvmField
    @SerializedName("my_gift_num")
    var totalAwardNum: Int? = null
)
