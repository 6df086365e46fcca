/*
 * A property delegate that stores one value under a fixed key in the SharedPreferences a subclass
 * supplies. On read, the type of defValue picks the typed getter. On write, the runtime type of
 * the value picks the putter, and any other type throws. While preferences is null, reads return
 * defValue and writes are dropped.
 */
package com.lorrenia.framework.preference

import android.annotation.SuppressLint
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class PreferenceDelegate<T>(private val key: String, private val defValue: T) : ReadWriteProperty<Any?, T> {

    open override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val p = preferences
        // A null defValue matches no type branch, so once preferences exist a read throws.
        val value = when {
            p == null -> defValue
            defValue is Long -> p.getLong(key, defValue)
            defValue is Int -> p.getInt(key, defValue)
            defValue is String -> p.getString(key, defValue)
            defValue is Boolean -> p.getBoolean(key, defValue)
            defValue is Float -> p.getFloat(key, defValue)
            else -> throw IllegalArgumentException("This type can be saved into Preferences")
        }

        return value as T
    }

    @SuppressLint("CommitPrefEdits")
    open override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val p = preferences
        if (p != null) {
            // Each branch opens its own editor, and apply writes it to disk asynchronously.
            when (value) {
                is Long -> p.edit().putLong(key, value)
                is String -> p.edit().putString(key, value)
                is Int -> p.edit().putInt(key, value)
                is Boolean -> p.edit().putBoolean(key, value)
                is Float -> p.edit().putFloat(key, value)
                else -> throw IllegalArgumentException("This type can be saved into Preferences")
            }.apply()
        }
    }

    abstract val preferences: SharedPreferences?
}
