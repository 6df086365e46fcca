package com.lorrenia.quasato.user.level.reward

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One reward of GET /users/reward_list: a plain reward that is only shown (type 1), or an avatar
 * decoration the user can wear (type 2).
 */
@Keep
class RewardResponseBean {
    @SerializedName("type")
    var type: Int = TYPE_DISPLAY

    @SerializedName("image")
    var image: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("decoration_id")
    var decorationId: Int = 0

    @SerializedName("is_active")
    var isActive: Boolean = false

    companion object {
        const val TYPE_DISPLAY = 1
        const val TYPE_DECORATION = 2
    }
}
