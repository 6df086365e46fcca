package com.lorrenia.quasato.locker

import android.content.Context

/**
 * The lock screen player: the switch the settings screen toggles, the service that watches the screen, and the
 * lock screen shown when the screen turns off.
 */
interface LockScreenContract {
    fun start()

    fun stop()

    fun show(context: Context)

    fun setEnabled(enabled: Boolean)

    fun isEnabled(): Boolean
}
