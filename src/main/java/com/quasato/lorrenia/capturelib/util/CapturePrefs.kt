/*
 * Keeps capture-screen settings in a private SharedPreferences file named "sm_capture": one-time
 * flags for the background-music tip and the ditto guide, the last chosen face theme and filter
 * names, and whether ditto is supported. Each named accessor goes through the generic save and get
 * helpers, and those open the file again through getPrefs on every call. Writes use apply(). A
 * read of a key that was never written returns the default the caller supplies.
 */
package com.quasato.lorrenia.capturelib.util

import android.content.Context
import android.content.SharedPreferences

import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.isTrue

object CapturePrefs {

    /**
     * Looks the file up through App.INSTANCE, so callers need no Context, but the application
     * object must already exist.
     */
    @JvmStatic
    fun getPrefs(): SharedPreferences {
        return App.INSTANCE.getSharedPreferences("sm_capture", Context.MODE_PRIVATE)
    }

    /**
     * apply() returns before the disk write finishes, and reads in this process see the new value
     * at once.
     */
    @JvmStatic
    fun saveString(key: String, value: String) {
        getPrefs().edit().putString(key, value).apply()
    }

    @JvmStatic
    fun saveBoolean(key: String, value: Boolean) {
        getPrefs().edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getString(key: String, defValue: String) =
            getPrefs().getString(key, defValue)

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean? =
            getPrefs().getBoolean(key, defValue)


    /**
     * Reads false until markAddBgmTipShown writes true under the same key, and nothing here sets
     * it back to false.
     */
    @JvmStatic
    fun hasShownAddBgmTip(): Boolean =
            getBoolean("key_has_show_add_bgm_tip", false).isTrue()

    @JvmStatic
    fun markAddBgmTipShown() =
            saveBoolean("key_has_show_add_bgm_tip", true)


    @JvmStatic
    fun setLastFacethemeName(name: String) =
            saveString("key_last_facetheme_name", name)

    /**
     * Before any setLastFacethemeName call, this returns the text of the
     * capturelib_facetheme_default string resource.
     */
    @JvmStatic
    fun getLastFacethemeName(): String? =
            getString("key_last_facetheme_name", ResourceUtils.getString(R.string.capturelib_facetheme_default))

    @JvmStatic
    fun setLastFilterName(name: String) =
            saveString("key_last_filter_name", name)

    /**
     * The fallback is the capturelib_filter_maiden string resource, so a fresh install reports
     * that filter as the last one used.
     */
    @JvmStatic
    fun getLastFilterName(): String? =
            getString("key_last_filter_name", ResourceUtils.getString(R.string.capturelib_filter_maiden))


    @JvmStatic
    fun setDittoSupported(support: Boolean) =
            saveBoolean("key_is_support_ditto", support)

    /**
     * Reads false until setDittoSupported(true) has been called.
     */
    @JvmStatic
    fun isDittoSupported() =
            getBoolean("key_is_support_ditto", false).isTrue()


    /**
     * Reads false until markDittoGuideShown writes true under the same key, and nothing here
     * clears it.
     */
    @JvmStatic
    fun isDittoGuideShown() =
            getBoolean("key_ditto_guide_showed", false).isTrue()

    @JvmStatic
    fun markDittoGuideShown() =
            saveBoolean("key_ditto_guide_showed", true)


}
