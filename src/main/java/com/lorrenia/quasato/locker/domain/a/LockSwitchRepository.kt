package com.lorrenia.quasato.locker.domain.a

/**
 * Where the lock screen switch is kept: the user's own choice, else the remote lock config.
 */
interface LockSwitchRepository {
    fun saveLockSwitch(enabled: Boolean)

    fun isLockSwitchOn(): Boolean
}
