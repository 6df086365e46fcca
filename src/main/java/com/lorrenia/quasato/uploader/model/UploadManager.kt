/*
 * Keeps the application context and stores lastEchoTime in the private "Uploader" preferences.
 * init must run before lastEchoTime is read or written, or the lateinit context throws.
 */
package com.lorrenia.quasato.uploader.model

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

@SuppressLint("StaticFieldLeak")
object UploadManager {

    private var KEY_LAST_ECHO_TIME = "key_last_echo_time"

    private lateinit var mContext: Context

    fun init(ctx: Context) {
        // Keeps only the application context, so the singleton holds no Activity.
        mContext = ctx.applicationContext
    }

    private val mPrefs by lazy<SharedPreferences> { mContext.getSharedPreferences("Uploader", Context.MODE_PRIVATE) }

    var lastEchoTime: Long
        get() = mPrefs.getLong(KEY_LAST_ECHO_TIME, 0)
        set(value) {
            // apply writes to disk asynchronously, but a get right after already sees the new
            // value.
            mPrefs.edit().putLong(KEY_LAST_ECHO_TIME, value).apply()
        }
}
