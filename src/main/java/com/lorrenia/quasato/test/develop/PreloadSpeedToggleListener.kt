/*
 * Saves the choice in AppPreferences.playerDebugSpeed and keeps PlayerNotifier registered as a
 * PlayerManager cache listener only while the box is checked: it is added on check and removed on
 * uncheck.
 */
package com.lorrenia.quasato.test.develop

import android.widget.CompoundButton

import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.quasato.player.PlayerManager
import com.lorrenia.quasato.test.notification.PlayerNotifier

internal object PreloadSpeedToggleListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppPreferences.playerDebugSpeed = isChecked
        if (isChecked) {
            PlayerManager.addCacheListener(PlayerNotifier)
        } else {
            PlayerManager.removeCacheListener(PlayerNotifier)
        }
    }
}
