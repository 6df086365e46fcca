/*
 * Wraps the private SharedPreferences file "sm_capture_post" for capture-post settings. prefs
 * fetches the file on each access, and writes use apply(), so they are saved asynchronously.
 */
package com.lorrenia.quasato.lofter.post

import android.content.Context
import android.content.SharedPreferences
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ext.isTrue

object CapturePostPrefs {
    @JvmStatic
    val prefs: SharedPreferences get() = App.INSTANCE.getSharedPreferences("sm_capture_post", Context.MODE_PRIVATE)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean? {
        return prefs.getBoolean(key, defValue)
    }

    /** 是否保存到相册 */
    @JvmStatic
    var isSaveToAlbum: Boolean
    get() = getBoolean("key_save_to_album", true).isTrue()
    set(save) {
        putBoolean("key_save_to_album", save)
    }
}
