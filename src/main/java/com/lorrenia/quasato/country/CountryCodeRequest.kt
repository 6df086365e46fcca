/*
 * Gson request body that sends one country code under the JSON field country_code_diy.
 */
package com.lorrenia.quasato.country

import com.google.gson.annotations.SerializedName

class CountryCodeRequest(@JvmField @SerializedName("country_code_diy") var countryCode: String? = "")
