/*
 * Answers once whether the device is charging, without keeping any receiver registered. From API
 * 23 it asks BatteryManager.isCharging; older versions read the sticky battery broadcast instead.
 * A null context, a missing service or a missing intent yields false.
 */
package com.lorrenia.quasato.locker.d

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build

class ChargingChecker {
    companion object {
        fun isCharging(context: Context?): Boolean {
            return if (Build.VERSION.SDK_INT >= 23) isChargingApi23(context) else isPluggedLegacy(context)
        }

        @TargetApi(23)
        private fun isChargingApi23(context: Context?): Boolean {
            context?.run {
                val bm = getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
                if (bm != null) {
                    return bm.isCharging
                }
            }
            return false
        }

        private fun isPluggedLegacy(context: Context?): Boolean {
            context?.run {
                val batteryFilter = IntentFilter()
                batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
                // With a null receiver nothing stays registered; the call just returns the last
                // sticky battery intent, if there is one.
                val intent = registerReceiver(null, batteryFilter)
                if (intent != null){
                    val plugged: Int = intent.run { getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) }
                    // Any nonzero plug type counts, so AC, USB or wireless power all give true.
                    return plugged > 0
                }
            }
            return false
        }
    }
}
