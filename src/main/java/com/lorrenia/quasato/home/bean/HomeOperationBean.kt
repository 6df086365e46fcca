/*
 * Gson model of one operation entry: the JSON key link fills url, cover, logo and link are
 * declared non-null, and title and gif_cover default to null.
 */
package com.lorrenia.quasato.home.bean

import com.google.gson.annotations.SerializedName

data class HomeOperationBean(

        var isShow: Boolean = false,

        @SerializedName("title")
        val title: String? = null,

        @SerializedName("cover")
        val cover: String,

        @SerializedName("logo")
        val logo: String,

        @SerializedName("link")
        val url: String,

        @SerializedName("gif_cover")
        val gifCover: String? = null
)
