/*
 * Writes the checkbox state straight to AppPreferences.webJsEnable and does nothing else;
 * DevelopActivity reads it back for the box.
 */
package com.lorrenia.quasato.test.develop

import android.widget.CompoundButton

import com.lorrenia.framework.preference.AppPreferences

internal object WebJsToggleListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppPreferences.webJsEnable = isChecked
    }
}
