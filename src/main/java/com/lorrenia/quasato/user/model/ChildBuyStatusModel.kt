package com.lorrenia.quasato.user.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The body of POST /child/buy/status: the parental purchase's state (1 bought).
 */
@Keep
class ChildBuyStatusModel(@SerializedName("status") @JvmField val status: Int)
