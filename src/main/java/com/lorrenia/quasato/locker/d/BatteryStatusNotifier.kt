/*
 * Tracks battery charge and plug state for any number of observers, and listens for battery
 * broadcasts only while at least one observer is attached. Adding an observer registers the inner
 * receiver on the first attach and at once hands that observer the cached state. Removing the last
 * observer unregisters the receiver. The receiver turns each broadcast into a percentage, caches
 * it, and notifies with a BatteryState only when the plug state or level differs from the cache.
 */
package com.lorrenia.quasato.locker.d

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.util.Log
import com.lorrenia.framework.App
import java.util.Observable
import java.util.Observer

object BatteryStatusNotifier : Observable() {

    private val receiver = BatteryReceiver()

    @Synchronized
    override fun addObserver(observer: Observer) {
        super.addObserver(observer)
        // The receiver is registered only when it is not already registered, so repeated adds
        // never register it twice; App is passed as the Context.
        if (countObservers() > 0 && !receiver.isRegistered()) {
            receiver.register(App)
        }
        // Until the first broadcast arrives, the cached state is unplugged with level -1, so a new
        // observer may get that initial value before a real reading.
        observer.update(this, receiver.getStatus())
    }

    @Synchronized
    override fun deleteObserver(observer: Observer) {
        super.deleteObserver(observer)
        if (countObservers() == 0 && receiver.isRegistered()) {
            receiver.unregister(App)
        }
    }

    private class BatteryReceiver : BroadcastReceiver() {
        private var isRegistered: Boolean = false
        private var plugged: Boolean = false
        private var level: Int = -1

        fun isRegistered(): Boolean {
            return isRegistered
        }

        fun unregister(context: Context?) {
            context?.run {
                unregisterReceiver(this@BatteryReceiver)
                isRegistered = false
            }
        }

        fun register(context: Context?) {
            context?.run {
                val batteryFilter = IntentFilter()
                batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
                registerReceiver(this@BatteryReceiver, batteryFilter)
                isRegistered = true
            }
        }

        fun getStatus(): BatteryState {
            return BatteryState(plugged, level)
        }

        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                BatteryStatusNotifier.setChanged()
                val plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) > 0

                val level = intent.run { getIntExtra(BatteryManager.EXTRA_LEVEL, 0) }
                val scale = intent.run { getIntExtra(BatteryManager.EXTRA_SCALE, 0) }
                // Normalize the level to a percentage when a scale is reported
                var fixedLevel = level
                // Example: level 45 with scale 50 gives 45 * 2.0 = 90; a scale of 0 leaves the raw
                // level as it is.
                if (scale > 0) {
                    fixedLevel = (level * (100.0f / scale)).toInt()
                }
                Log.d("BatteryChanged", "battery plugged: $plugged fixedLevel: $fixedLevel level: $level scale: $scale")
                // Broadcasts that repeat the same plug state and percentage are dropped here, so
                // observers hear only real changes.
                if (this.plugged != plugged || this.level != fixedLevel) {
                    this.plugged = plugged
                    this.level = fixedLevel
                    val batteryStatus = BatteryState(plugged, fixedLevel)
                    Log.d("BatteryChanged", "battery status: $batteryStatus")
                    BatteryStatusNotifier.notifyObservers(batteryStatus)
                }
            }
        }
    }
}
