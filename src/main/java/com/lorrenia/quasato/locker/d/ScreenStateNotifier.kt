/*
 * Relays screen on and off events to observers, keeping its receiver registered only while at
 * least one observer is attached and unregistering it when the last one leaves. Each event reaches
 * observers as an Int payload, screenOnValue or screenOffValue, which they compare against. Unlike
 * the battery and time notifiers, attaching an observer delivers nothing until the next screen
 * change.
 */
package com.lorrenia.quasato.locker.d

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.lorrenia.framework.App
import java.util.Observable
import java.util.Observer

object ScreenStateNotifier : Observable() {

    var screenOnValue = 1
        private set
    var screenOffValue = 2
        private set

    private val receiver = ScreenReceiver()

    @Synchronized
    override fun addObserver(observer: Observer) {
        super.addObserver(observer)
        if (countObservers() > 0 && !receiver.isRegistered()) {
            receiver.register(App)
        }
    }

    @Synchronized
    override fun deleteObserver(observer: Observer) {
        super.deleteObserver(observer)
        if (countObservers() == 0 && receiver.isRegistered()) {
            receiver.unregister(App)
        }
    }

    private class ScreenReceiver : BroadcastReceiver() {
        private var registered: Boolean = false

        fun isRegistered(): Boolean {
            return registered
        }

        fun unregister(context: Context?) {
            context?.run {
                unregisterReceiver(this@ScreenReceiver)
                registered = false
            }
        }

        fun register(context: Context?) {
            // Screen on and off broadcasts reach only receivers registered at runtime like this
            // one, not receivers declared in the manifest.
            context?.run {
                val screenFilter = IntentFilter()
                screenFilter.run {
                    addAction(Intent.ACTION_SCREEN_ON)
                    addAction(Intent.ACTION_SCREEN_OFF)
                    priority = 999
                }
                registerReceiver(this@ScreenReceiver, screenFilter)
                registered = true
            }
        }

        override fun onReceive(context: Context, intent: Intent) {
            // Observable skips delivery unless setChanged was called first; an action other than
            // the two screen ones notifies nobody.
            ScreenStateNotifier.setChanged()
            val action = intent.action
            if (Intent.ACTION_SCREEN_ON == action) {
                ScreenStateNotifier.notifyObservers(ScreenStateNotifier.screenOnValue)
            } else if (Intent.ACTION_SCREEN_OFF == action) {
                ScreenStateNotifier.notifyObservers(ScreenStateNotifier.screenOffValue)
            }
        }
    }
}
