/*
 * Stores and resolves the lock screen switch from a build flag, a user choice and app config.
 */
package com.lorrenia.quasato.locker.data

import com.lorrenia.config.AppConfig
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.locker.domain.a.LockSwitchRepository

class LockSwitchRepositoryImpl : LockSwitchRepository {
    override fun saveLockSwitch(enabled: Boolean) {
        AppPreferences.lockerSwitch = enabled
        // Marks the value as user-chosen, so isLockSwitchOn ignores lockConfig from then on, even
        // after the user disables the switch.
        AppPreferences.lockerSwitchByUser = true
    }

    /**
     * Resolution order: the build flag forces the switch off. Otherwise a user-saved value wins.
     * Otherwise the lockConfig switch from the common helper is used, giving false when either
     * lockConfig or its switch is null.
     */
    override fun isLockSwitchOn(): Boolean {
        if (AppConfig.isStarmOrJalebee) {
            return false
        }
        if (AppPreferences.lockerSwitchByUser) {
            return AppPreferences.lockerSwitch
        }
        val appData = QuasaToApplication.getApplicationComponent().provideCommonHelper()
        return appData.lockConfig?.switch?:false
    }

}
