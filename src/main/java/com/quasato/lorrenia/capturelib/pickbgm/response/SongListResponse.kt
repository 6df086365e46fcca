/*
 * Gson model of a song list: the items array of songs and a callback string, each null when the
 * JSON field is absent.
 */
package com.quasato.lorrenia.capturelib.pickbgm.response

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.BgmSongBean

class SongListResponse {

    @SerializedName("items")
    private var items: List<BgmSongBean>? = null

    @SerializedName("callback")
    private var callback: String? = null

    fun getItems(): List<BgmSongBean>? {
        return items
    }

    fun getCallback(): String? {
        return callback
    }
}
