/*
 * Writes the checkbox state straight to AppPreferences.buglyDebug and does nothing else;
 * DevelopActivity reads that flag back to set the box.
 */
package com.lorrenia.quasato.test.develop

import android.widget.CompoundButton

import com.lorrenia.framework.preference.AppPreferences

internal object BuglyDebugToggleListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppPreferences.buglyDebug = isChecked
    }
}
