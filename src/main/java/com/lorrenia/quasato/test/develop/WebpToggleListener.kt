/*
 * Writes the checkbox state straight to AppPreferences.requestWebp and does nothing else;
 * DevelopActivity reads it back for the box.
 */
package com.lorrenia.quasato.test.develop

import android.widget.CompoundButton

import com.lorrenia.framework.preference.AppPreferences

internal object WebpToggleListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppPreferences.requestWebp = isChecked
    }
}
