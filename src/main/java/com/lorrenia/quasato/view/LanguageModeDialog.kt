/*
 * Bottom sheet that lets the user choose between content that follows the stored language and
 * English. It saves the choice in AppPreferences and applies the matching Locale through
 * CommonUtils.applyLocale. It then either just finishes the host activity or relaunches
 * MainActivity in a fresh task. Clicks on the bound views go to onClick, which calls
 * switchLanguage or dismiss.
 */
package com.lorrenia.quasato.view

import android.app.Activity
import android.content.Intent
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.common.utils.LanguageUtils
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.common.CommonUtils
import java.util.Locale

class LanguageModeDialog(private val activity: Activity) : BottomSheetDialog(activity), View.OnClickListener {
    private val mDefaultMode: LinearLayout by bindView(R.id.ll_lang_mode_default)
    private val mEnglishtMode: LinearLayout by bindView(R.id.ll_lang_mode_eng)
    private val mTxtCancle: TextView by bindView(R.id.txt_lang_mode_cancel)
    private val mImgLanguageModeOther: ImageView by bindView(R.id.iv_language_mode_icon_other)

    init {
        // The layout is set before any bound view is read, both here and in bindClickListeners.
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_language_mode, null))
        bindClickListeners()
        // The icon shows whatever language code is stored at the moment the dialog is built.
        mImgLanguageModeOther.setBackgroundResource(LanguageUtils.getSettingIconResId(AppPreferences.contentLanguageCode))
    }

    private fun bindClickListeners() {
        mDefaultMode.setOnClickListener(this)
        mEnglishtMode.setOnClickListener(this)
        mTxtCancle.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_lang_mode_default -> switchLanguage(true)
            R.id.ll_lang_mode_eng -> switchLanguage(false)
            R.id.txt_lang_mode_cancel -> dismiss()
        }
    }

    private fun switchLanguage(isEqApp: Boolean) {
        if (ActivityUtils.isContextDead(activity)) {
            dismiss()
        }
        AppPreferences.contentLanguageEqApp = isEqApp
        // The switch value mirrors the flag: 0 when following the stored language, 1 for English.
        AppPreferences.contentLanguageSwitch = if (isEqApp) 0 else 1
        val targetLocale = if (isEqApp) buildLocale(AppPreferences.contentLanguageCode) else Locale("en", "US")
        val result = CommonUtils.applyLocale(activity, targetLocale)
        // A true result only finishes the activity. False restarts MainActivity with the task
        // cleared, so the new locale starts from a fresh stack.
        if (result) {
            activity.finish()
        } else {
            val intent = Intent(activity, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.fade_out)
            activity.finish()
            activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.fade_out)
        }
    }

    /**
     * Turns a stored code such as "pt-BR" into Locale("pt", country from LanguageUtils). Without a
     * dash the whole string is the language, and an empty code yields null.
     */
    private fun buildLocale(locale: String): Locale? {
        var result: Locale? = null
        if (locale.isNotEmpty()) {
            val codes = locale.substringBefore("-", locale)
            val countryCode = LanguageUtils.getCountryCode(codes)
            result = Locale(codes, countryCode)
        }
        return result
    }
}
