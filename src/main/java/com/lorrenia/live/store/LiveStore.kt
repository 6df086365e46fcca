/*
 * Keeps live-module settings in the private "live_store" SharedPreferences file, which is opened
 * lazily on first access. gzApiServerToken reads and writes that file through a PreferenceDelegate
 * under its key.
 */
package com.lorrenia.live.store

import android.content.Context
import android.content.SharedPreferences
import com.lorrenia.framework.App
import com.lorrenia.framework.preference.PreferenceDelegate

object LiveStore {

    private val mSharedPreferences: SharedPreferences by lazy {
        App.INSTANCE.getSharedPreferences("live_store", Context.MODE_PRIVATE)
    }

    var gzApiServerToken: String by PreferenceProperty(
        "key_gz_api_server_token",
        ""
    )

    class PreferenceProperty<T>(
        key: String, defValue: T
    ) : PreferenceDelegate<T>(key, defValue) {

        // Every PreferenceProperty points at the same lazily opened file.
        override val preferences: SharedPreferences?
            get() = mSharedPreferences
    }
}
