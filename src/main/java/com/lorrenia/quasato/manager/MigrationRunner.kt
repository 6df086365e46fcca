/*
 * Runs one-time setup tasks keyed by id and writes a "key_migrate_<id>" flag to shared
 * preferences, so a finished task is skipped on later runs. SparseArray keeps its keys sorted, so
 * tasks run in ascending id order.
 */
package com.lorrenia.quasato.manager

import android.content.SharedPreferences
import android.util.SparseArray
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.DeviceIdUtils
import com.lorrenia.framework.utils.LogUtils
import java.util.ConcurrentModificationException

class MigrationRunner {

    private val tasks: SparseArray<() -> Unit> = SparseArray()
    private val keyPrefix = "key_migrate_"
    private val version: Int = 1
    private val prefs: SharedPreferences

    init {
        prefs = AppPreferences.sharedPreferences
        // The device-id task is registered under id 1.
        tasks.put(version, this::ensureDeviceId)
    }

    fun runMigrations() {
        val editor = prefs.edit()
        val size = tasks.size()
        for (i in 0 until size) {
            // Fails fast if a task adds or removes entries while the loop indexes into the array.
            if (size != tasks.size()) {
                throw ConcurrentModificationException()
            }
            val migrateTaskId = tasks.keyAt(i)
            val task = tasks.valueAt(i)
            val migrated = prefs.getBoolean(keyPrefix + migrateTaskId, false)
            if (!migrated) {
                try {
                    // A task that throws is logged and left unflagged, so it runs again next time;
                    // all flags are applied together after the loop.
                    task.invoke()
                    editor.putBoolean(keyPrefix + migrateTaskId, true)
                } catch (e: Throwable) {
                    LogUtils.errorWithCause("", e)
                }
            }
        }
        editor.apply()
    }

    private fun ensureDeviceId() {
        val oldDeviceId = AppPreferences.deviceId
        // An existing device id is kept; only an empty one is replaced by a generated id.
        if (oldDeviceId.isEmpty()) {
            val generatedDeviceId = DeviceIdUtils.getDeviceId()
            AppPreferences.deviceId = generatedDeviceId
        }
    }
}
