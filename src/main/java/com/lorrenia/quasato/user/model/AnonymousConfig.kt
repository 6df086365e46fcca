package com.lorrenia.quasato.user.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Settings the server sends with a new guest account.
 */
@Keep
class AnonymousConfig {
    @JvmField
    @SerializedName("show_lang_selector")
    var isShowLangSelector: Boolean? = null
}
