/*
 * Gson-mapped pair of a background music id and an optional favor flag, with both fields kept
 * private.
 */
package com.quasato.lorrenia.capturefacade.bean

import com.google.gson.annotations.SerializedName

internal class BgmFavorModel(@SerializedName("bgm_id") private val bgmId: Long,
                             @SerializedName("is_favor") private val isFavor: Boolean?) {

}
