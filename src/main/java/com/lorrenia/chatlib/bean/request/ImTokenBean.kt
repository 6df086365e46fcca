package com.lorrenia.chatlib.bean.request

import com.google.gson.annotations.SerializedName

/**
 * A fresh chat (IM) token for the current user.
 */
data class ImTokenBean(@SerializedName("im_token") @JvmField var imToken: String? = null)
