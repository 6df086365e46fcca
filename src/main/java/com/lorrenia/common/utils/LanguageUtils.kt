/*
 * Turns language codes such as "pt-BR" or "hi-IN" into a Locale, a region code and icon resources,
 * and applies a deferred language choice once. The icon lookups and getLocale use only the part
 * before the first hyphen, so "hi-IN" and "hi" share an icon. applyLanguage checks the full code
 * against a fixed list. It acts only when no content language is stored yet: it saves the code,
 * logs the outcome and resets the app with the built Locale.
 */
package com.lorrenia.common.utils

import com.lorrenia.common.R
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.MapUtils
import java.util.Locale

object LanguageUtils {

    /**
     * Full codes accepted by applyLanguage. The match is exact and case-sensitive, so "pt" or "hi"
     * alone are rejected even though "pt-BR" and "hi-IN" are listed. The list is built lazily on
     * first use.
     */
    private val preferLanguage: List<String> by lazy {
        listOf(
            "en",
            "ar",
            "id",
            "fr",
            "es",
            "ja",
            "ko",
            "ms",
            "vi",
            "de",
            "pt-BR",
            "da",
            "zh-Hant",
            "it",
            "th",
            "hi-IN",
            "te-IN",
            "ta-IN",
            "bn-IN",
            "kn-IN",
            "ml-IN",
            "mr-IN",
            "pa-IN",
            "gu-IN",
            "as-IN",
            "or-IN",
            "bho-IN", "hry-IN", "raj-IN"
        )
    }

    /**
     * Expects the bare language part. Any code not listed falls through to "IN", including every
     * Indian language and a full tag such as "pt-BR". Both "in" and "id" give "ID". For example,
     * "es" gives "AR".
     */
    fun getCountryCode(code: String): String {
        return when (code) {
            "ko" -> "KR"
            "vi" -> "VN"
            "zh" -> "TW"
            "fr" -> "FR"
            "it" -> "IT"
            "de" -> "DE"
            "da" -> "DK"
            "es" -> "AR"
            "pt" -> "BR"
            "ar" -> "SA"
            "ja" -> "JP"
            "in", "id" -> "ID"
            "en" -> "US"
            "th" -> "TH"
            "ms" -> "MY"
            else -> "IN"
        }
    }

    /**
     * Everything from the first hyphen is dropped, so "bho-IN" matches "bho". Unknown codes, "en"
     * and an empty string all get the English selector drawable.
     */
    fun getFlagResId(code: String): Int {
        return when (code.substringBefore('-')) {
// IN
            "hi" -> R.drawable.common_icon_topnav_language_hi_selector
            "te" -> R.drawable.common_icon_topnav_language_te_selector
            "ta" -> R.drawable.common_icon_topnav_language_ta_selector
            "bn" -> R.drawable.common_icon_topnav_language_bn_selector
            "kn" -> R.drawable.common_icon_topnav_language_kn_selector
            "ml" -> R.drawable.common_icon_topnav_language_ml_selector
            "mr" -> R.drawable.common_icon_topnav_language_mr_selector
            "pa" -> R.drawable.common_icon_topnav_language_pa_selector
            "gu" -> R.drawable.common_icon_topnav_language_gu_selector
            "as" -> R.drawable.common_icon_topnav_language_as_selector
            "or" -> R.drawable.common_icon_topnav_language_or_selector
            "bho" -> R.drawable.common_icon_topnav_language_bho_selector
            "hry" -> R.drawable.common_icon_topnav_language_hry_selector
            "raj" -> R.drawable.common_icon_topnav_language_raj_selector
            else -> R.drawable.common_icon_topnav_language_en_selector
        }
    }

    /**
     * Uses the same prefix rule and English fallback as getFlagResId, but returns the
     * settings-screen icon set.
     */
    fun getSettingIconResId(code: String): Int {
        return when (code.substringBefore('-')) {
            "hi" -> R.drawable.icon_setting_language_hi
            "te" -> R.drawable.icon_setting_language_te
            "ta" -> R.drawable.icon_setting_language_ta
            "bn" -> R.drawable.icon_setting_language_bn
            "kn" -> R.drawable.icon_setting_language_kn
            "ml" -> R.drawable.icon_setting_language_ml
            "mr" -> R.drawable.icon_setting_language_mr
            "pa" -> R.drawable.icon_setting_language_pa
            "gu" -> R.drawable.icon_setting_language_gu
            "as" -> R.drawable.icon_setting_language_as
            "or" -> R.drawable.icon_setting_language_or
            "bho" -> R.drawable.icon_setting_language_bho
            "hry" -> R.drawable.icon_setting_language_hry
            "raj" -> R.drawable.icon_setting_language_raj
            else -> R.drawable.icon_setting_language_en
        }
    }

    /**
     * A code without a hyphen is used whole. "zh-Hant" gives Locale("zh", "TW"). "hi-IN" gives
     * country "IN" from the fallback branch, not from the tag itself.
     */
    fun getLocale(code: String): Locale {
        val countryCode = code.substringBefore("-", code)
        val country = getCountryCode(countryCode)
        return Locale(countryCode, country)
    }

    /**
     * Returns true only when it has reset the app with a new locale. It returns false for null or
     * empty input, for an already stored content language and for an unsupported code. Each
     * rejected non-empty code is logged with its own result value.
     */
    fun applyLanguage(code: String?): Boolean {
        // clear deff
        AppPreferences.preferContentLanguage = ""
        if (!code.isNullOrEmpty()) {
            // A stored contentLanguageCode wins, and this path never overwrites it.
            if (AppPreferences.contentLanguageCode.isEmpty()) {
                if (preferLanguage.contains(code)) {
                    // The code is saved before the app is reset.
                    AppPreferences.contentLanguageCode = code
                    // The code is known to be non-empty here. The region is dropped and then
                    // rebuilt: "pt-BR" becomes "pt", and then Locale("pt", "BR").
                    val codeShort = code!!.substringBefore("-", code)
                    val country = getCountryCode(codeShort)
                    EventLogger.getInstance().trackClick("nux_language_apply_defer",
                        MapUtils.paramsOf("result", "success", "code", code))
                    AppRouter.setLanguageAndResetApp(App.INSTANCE, Locale(codeShort, country))
                    return true
                } else {
                    EventLogger.getInstance().trackClick("nux_language_apply_defer",
                        MapUtils.paramsOf("result", "not_support", "code", code))
                }
            } else {
                EventLogger.getInstance().trackClick("nux_language_apply_defer",
                    MapUtils.paramsOf("result", "already_have_content_language", "code", code))
            }
        }
        return false
    }

}
