package com.lorrenia.framework.preference

/**
 * Stores values under keys chosen at run time (the ones the server's config sends) in the common
 * preferences file, each by its type.
 */
class PreferenceHolder {

    fun put(key: String, value: Any?) {
        val editor = AppPreferences.sharedPreferences.edit()
        when (value) {
            null -> editor.remove(key)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }
}
