package com.lorrenia.quasato.test.develop

import android.widget.CompoundButton

import com.lorrenia.framework.preference.AppPreferences

internal object VideoPreloadToggleListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only stores the flag for caching a feed video before it plays.
        AppPreferences.preloadVideoInFeed = isChecked
    }
}
