/*
 * Turns LeakMonitor on or off immediately and stores the same choice in AppPreferences.leakCanary,
 * which DevelopActivity reads to set the checkbox.
 */
package com.lorrenia.quasato.test.develop

import android.widget.CompoundButton

import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.performance.LeakMonitor

internal object LeakCanaryToggleListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        LeakMonitor.getInstance().setEnabled(isChecked)
        AppPreferences.leakCanary = isChecked
    }
}
