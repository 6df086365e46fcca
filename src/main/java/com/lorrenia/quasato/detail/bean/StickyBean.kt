/*
 * Gson model for a response reporting whether an item is sticky.
 */
package com.lorrenia.quasato.detail.bean

import com.google.gson.annotations.SerializedName

class StickyBean {
    @SerializedName("sticky")
    var sticky: Boolean? = null
}
