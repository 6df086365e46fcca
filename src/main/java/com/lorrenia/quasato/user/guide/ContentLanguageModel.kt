package com.lorrenia.quasato.user.guide

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The content languages GET /users/language offers (also the bundled nux/language.json).
 */
@Keep
class ContentLanguageModel {
    @JvmField
    @SerializedName("languages")
    var languages: ArrayList<NuxLanguageItem>? = null
}
