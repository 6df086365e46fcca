/*
 * Gson target for a profile's usher block. Every String field stays null when its key is missing
 * from the JSON.
 */
package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName

class UsherInfo {
    @JvmField
    @SerializedName("label")
    var label: String? = null
    @JvmField
    @SerializedName("description")
    var description: String? = null
    @JvmField
    @SerializedName("action")
    var action: String? = null
    @JvmField
    @SerializedName("url")
    var url: String? = null
    @JvmField
    @SerializedName("cover_image_url")
    var coverImage: String? = null
    /**
     * Keeps -1 when the JSON has no "room_mode" key.
     */
    @JvmField
    @SerializedName("room_mode")
    var roomMode: Int = -1
}
