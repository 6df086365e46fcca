/*
 * Paged Gson response of background-music tweets that also carries one separate original item.
 */
package com.lorrenia.quasato.detail.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.page.PageResponse

class BgmOriginalBean : PageResponse<BgmTweetBean>() {
    /**
     * Stays null when the response has no "original_item" field.
     */
    @JvmField
    @SerializedName("original_item")
    var originalItem: BgmTweetBean? = null
}
