package com.lorrenia.quasato.share.model

import com.google.gson.annotations.SerializedName

/**
 * Share发送给SM的基本信息
 */
data class ShareSMModel(@SerializedName("image_id") val id: String)
