/*
 * Gson model for a background-music detail response, holding the song item and its tab list, both
 * nullable.
 */
package com.lorrenia.quasato.detail.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.BgmSongBean
import com.lorrenia.quasato.sing.bean.LibraryBean

data class BgmDetailResponse(@JvmField @SerializedName("bgm_item") val bgmItem: BgmSongBean?,
                            @JvmField @SerializedName("tab_list") val tabs: LibraryBean?)
