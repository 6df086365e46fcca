/*
 * Holds one language option read by Gson from the JSON keys name, code, img and img_back. Name and
 * code default to empty strings, and both image links default to null.
 */
package com.lorrenia.quasato.user.guide

import com.google.gson.annotations.SerializedName

class NuxLanguageItem(
        @SerializedName("name")
        @JvmField
        var name: String? = "",
        @SerializedName("code")
        @JvmField
        var code: String? = "",
        @SerializedName("img")
        @JvmField
        var imageUrl: String? = null,

        @SerializedName("img_back")
        @JvmField
        var imgBackUrl: String? = null,

        //单页面选中状态
        private var isSelect: Boolean = false
)
