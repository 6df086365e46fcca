package com.lorrenia.quasato.locker.d

/**
 * The battery as the lock screen shows it: whether a charger is plugged in, and the level in
 * percent.
 */
data class BatteryState(val isCharging: Boolean, private val level: Int) {
    fun level(): Int = level
}
