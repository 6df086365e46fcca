/*
 * Stores the new state in AppPreferences.quicDebugEnable as soon as the box changes, then posts
 * DevelopActivity.restartApp on the row's view to run 2000 ms later, so the app restarts with the
 * flag already saved.
 */
package com.lorrenia.quasato.test.develop

import android.widget.CompoundButton

import com.lorrenia.framework.preference.AppPreferences

internal class DelayedRestartOnCheckListener(private val itemView: CheckableItemView, private val activity: DevelopActivity) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppPreferences.quicDebugEnable = isChecked
        itemView.postDelayed({
            DevelopActivity.restartApp(activity)
        }, 2000)
    }
}
