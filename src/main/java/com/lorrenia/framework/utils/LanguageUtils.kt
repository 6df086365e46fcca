/*
 * Holds the supported and regional language code lists and returns English as the default language
 * name.
 */
package com.lorrenia.framework.utils

object LanguageUtils {

    private val supportedLanguages = arrayListOf("en", "ar", "id", "fr", "es", "ja", "ko", "ms", "vi", "de", "pt-BR", "da", "zh-Hant", "it", "th", "hi", "te", "ta", "bn", "kn", "ml", "mr")

    private val regionalLanguages = arrayListOf("pa-IN", "bh-IN", "as-IN", "wed-IN", "gu-IN", "raj-IN", "or-IN")

    @JvmStatic
    fun getDefaultLanguageName() = "English"

}
