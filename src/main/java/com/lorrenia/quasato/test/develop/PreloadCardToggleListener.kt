/*
 * Writes the checkbox state straight to AppPreferences.enablePreloadContentInFeed and does nothing
 * else; DevelopActivity reads the flag back for the box.
 */
package com.lorrenia.quasato.test.develop

import android.widget.CompoundButton

import com.lorrenia.framework.preference.AppPreferences

internal object PreloadCardToggleListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppPreferences.enablePreloadContentInFeed = isChecked
    }
}
