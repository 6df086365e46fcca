/*
 * Passes screen unlocks to java.util.Observer instances with 3 as the argument. A single
 * UnlockReceiver listens for ACTION_USER_PRESENT and is registered with the application context
 * only while at least one observer exists: adding the first observer registers it and deleting the
 * last unregisters it, both under the object's lock.
 */
package com.lorrenia.quasato.push.positionmanage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.lorrenia.framework.App
import java.util.Observable
import java.util.Observer

/**
 * Screen UnlockObservable
 */
object ScreenUnlockObservable : Observable() {
    @Synchronized
    override fun addObserver(observer: Observer) {
        super.addObserver(observer)
        if (countObservers() > 0 && !unlockReceiver.isRegistered) {
            unlockReceiver.register(App.INSTANCE)
        }
    }

    @Synchronized
    override fun deleteObserver(observer: Observer) {
        super.deleteObserver(observer)
        if (countObservers() == 0 && unlockReceiver.isRegistered) {
            unlockReceiver.unregister(App.INSTANCE)
        }
    }

    private val unlockReceiver = UnlockReceiver()

    private class UnlockReceiver : BroadcastReceiver() {
        // Keeps register and unregister from running twice in a row for the same receiver.
        var isRegistered = false
            private set

        fun unregister(context: Context?) {
            if (context != null) {
                context.unregisterReceiver(this)
                isRegistered = false
            }
        }

        fun register(context: Context?) {
            if (context != null) {
                val lockScreenFilter = IntentFilter()
                lockScreenFilter.addAction(Intent.ACTION_USER_PRESENT)
                lockScreenFilter.priority = 999
                context.registerReceiver(this, lockScreenFilter)
                isRegistered = true
            }
        }

        override fun onReceive(context: Context, intent: Intent) {
            // setChanged must come first, since Observable.notifyObservers does nothing unless the
            // changed flag is set.
            ScreenUnlockObservable.setChanged()
            when (intent.action) {
                Intent.ACTION_USER_PRESENT -> {
                    // 3: screen unlocked
                    ScreenUnlockObservable.notifyObservers(3)
                }
            }
        }
    }
}
