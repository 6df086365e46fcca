/*
 * Gson model of the language-list response, plus the request body used to update the content
 * language.
 */
package com.lorrenia.quasato.general.language

import com.google.gson.annotations.SerializedName

class LanguageConfig {
    //语言列表
    @JvmField
    @SerializedName("language_list")
    var languageList: ArrayList<LanguageItem>? = null

    /**
     * Keeps "en" when Gson builds the object and the field is absent.
     */
    @JvmField
    @SerializedName("language_code_diy")
    var languageCodeDiy: String = "en"

   /**
    * Serialized with the key "code".
    */
   class  UpdateLanguageRequest(@SerializedName("code") @JvmField var code:String? = "")
}
