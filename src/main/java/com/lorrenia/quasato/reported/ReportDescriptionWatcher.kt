/*
 * Keeps a hint label in step with a text field: on each text change it writes the current
 * character count into a formatted string and sets the label's color depending on whether the
 * count passes 200.
 */
package com.lorrenia.quasato.reported

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import org.jetbrains.anko.textColor

/**
 * 描述输入监听：显示已输入字数，超过上限时提示变色
 */
class ReportDescriptionWatcher(mtvHint: TextView) : TextWatcher {
    private val maxLength: Int = 200
    private val hintView: TextView = mtvHint
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val inputLength = s?.length ?: 0
        hintView.text =
            ResourceUtils.getStringFormatted(R.string.report_des_hint, inputLength.toString())
        // At exactly 200 characters the label keeps text_color8; from 201 on it switches to
        // common_base_color.
        if (inputLength > maxLength) hintView.textColor = ResourceUtils.getColor(R.color.common_base_color)
        else hintView.textColor = ResourceUtils.getColor(R.color.text_color8)
    }
}
