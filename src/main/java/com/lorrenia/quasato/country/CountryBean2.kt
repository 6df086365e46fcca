package com.lorrenia.quasato.country

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The answer of GET /users/country: the country code the server locates the user in.
 */
@Keep
class CountryBean2 {
    @JvmField
    @SerializedName("country")
    var country: String? = null
}
