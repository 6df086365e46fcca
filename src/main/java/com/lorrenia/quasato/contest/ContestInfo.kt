package com.lorrenia.quasato.contest

import com.google.gson.annotations.SerializedName

/**
 * 征集内容
 */
class ContestInfo(
        /**
         * 是否可见
         */
        @SerializedName("is_show")
        val isShow: Boolean? = false,
        /**
         * 内容
         */
        @SerializedName("desc")
        val contestDesc: String? = ""
)
