/*
 * Notifies observers every minute and whenever the clock or time zone changes, keeping its
 * receiver registered only while at least one observer is attached. Notifications carry no
 * payload, so observers get null and must read the current time themselves. Attaching also
 * triggers one immediate update, so a new observer can show the time at once.
 */
package com.lorrenia.quasato.locker.d

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.lorrenia.framework.App
import java.util.Observable
import java.util.Observer

object TimeTickNotifier : Observable() {

    private val receiver = TimeReceiver()

    @Synchronized
    override fun addObserver(observer: Observer) {
        super.addObserver(observer)
        if (countObservers() > 0 && !receiver.isRegistered()) {
            receiver.register(App)
        }
        // This is a direct call with a null argument, the same shape as an update that
        // notifyObservers() sends after a broadcast.
        observer.update(this, null)
    }

    @Synchronized
    override fun deleteObserver(observer: Observer) {
        super.deleteObserver(observer)
        if (countObservers() == 0 && receiver.isRegistered()) {
            receiver.unregister(App)
        }
    }

    private class TimeReceiver : BroadcastReceiver() {
        private var registered: Boolean = false

        fun isRegistered(): Boolean {
            return registered
        }

        fun unregister(context: Context?) {
            context?.run {
                unregisterReceiver(this@TimeReceiver)
                registered = false
            }
        }

        fun register(context: Context?) {
            context?.run {
                val timeFilter = IntentFilter()
                timeFilter.run {
                    addAction(Intent.ACTION_TIME_TICK)
                    addAction(Intent.ACTION_TIME_CHANGED)
                    addAction(Intent.ACTION_TIMEZONE_CHANGED)
                    priority = 999
                }
                registerReceiver(this@TimeReceiver, timeFilter)
                registered = true
            }
        }

        override fun onReceive(context: Context, intent: Intent) {
            TimeTickNotifier.setChanged()
            // With no argument, notifyObservers() passes null to every observer, for minute ticks
            // and clock changes alike.
            TimeTickNotifier.notifyObservers()
        }
    }
}
