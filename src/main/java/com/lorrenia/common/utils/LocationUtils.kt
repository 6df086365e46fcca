/*
 * Reads the system location-mode setting and reports whether it is anything other than high
 * accuracy. isEnabled only forwards to isLocationEnabled.
 */
package com.lorrenia.common.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.lorrenia.framework.utils.LogUtils

class LocationUtils {
    /***
     * 定位模式不是高精度模式时返回 true
     */
    companion object LocationChecker {
        fun isEnabled(context: Context): Boolean = isLocationEnabled(context)

        /**
         * Off and battery-saving modes both count as true. The flag starts false and any exception
         * is only printed, so API levels below KITKAT and failed reads both return false.
         */
        fun isLocationEnabled(context: Context): Boolean {
            var isLocationEnabled = false
            try {
                if (Build.VERSION.SDK_INT >=
                    Build.VERSION_CODES.KITKAT
                ) {
                    // The setting is read twice: once for this log line and once for the
                    // comparison below.
                    LogUtils.error("Location Mode : " + Settings.Secure.getInt(
                        context.contentResolver,
                        Settings.Secure.LOCATION_MODE
                    ))
                    isLocationEnabled = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY != Settings.Secure.getInt(
                        context.contentResolver,
                        Settings.Secure.LOCATION_MODE
                    )
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }


            return isLocationEnabled
        }
    }
}
