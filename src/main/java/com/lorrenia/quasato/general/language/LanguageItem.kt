/*
 * One language entry: name and code are read from JSON, and selected drives the adapter's row
 * background.
 */
package com.lorrenia.quasato.general.language

import com.google.gson.annotations.SerializedName

class LanguageItem(
    //语言名称
    @SerializedName("name")
    @JvmField var name: String? = "",
    //语言代码
    @SerializedName("code") @JvmField var code: String? = "",
    //选中属性
    var selected: Boolean = false
) {

}
