package com.lorrenia.quasato.user.level.reward

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The body of POST /users/decoration: the reward decoration to wear (isActive true) or take off.
 */
@Keep
class ActivateDecorationRequestBean(
    @SerializedName("decoration_id")
    var decorationId: Int,
    @SerializedName("is_active")
    var isActive: Boolean
)
