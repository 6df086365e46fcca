/*
 * Holds one page of results: the items plus the cursor string, read from the JSON keys "callback"
 * and "items".
 */
package com.lorrenia.quasato.general.page

import com.google.gson.annotations.SerializedName

open class PageResponse<T> {

    /**
     * 分页 Cursor
     */
    @JvmField
    @SerializedName("callback")
    var callback: String? = null

    /**
     * 分页项 items
     */
    @JvmField
    @SerializedName("items")
    var items: List<out T>? = null

}
