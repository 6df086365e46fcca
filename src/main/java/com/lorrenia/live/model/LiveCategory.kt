/*
 * Gson-mapped category with an id that defaults to 0 and a name.
 */
package com.lorrenia.live.model

import com.google.gson.annotations.SerializedName

data class LiveCategory(
        @SerializedName("id") var id: Int = 0,
        @SerializedName("name") var name: String?
)
