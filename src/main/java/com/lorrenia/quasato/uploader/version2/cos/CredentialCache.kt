/*
 * Stores the COS credential JSON in SharedPreferences, using a separate preferences file for each
 * user id obtained from the router. Every read and write therefore goes to whichever user is
 * current at the moment of the call.
 */
package com.lorrenia.quasato.uploader.version2.cos

import android.content.Context
import android.content.SharedPreferences
import com.lorrenia.framework.App
import com.lorrenia.framework.router.Router
import com.lorrenia.framework.utils.LogUtils

object CredentialCache {
    fun putString(key: String, value: String?) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        getPrefs().edit().putString(key, value).apply()
    }

    fun getString(key: String, defValue: String?): String? {
        return getPrefs().getString(key, defValue)
    }

    fun saveCredentialJson(credentialJsonStr: String) {
        val userIdStr = getCurrentUserId()
        LogUtils.debug("userIdStr222:$userIdStr")
        putString("key_cos_credential", credentialJsonStr)

    }

    fun getCredentialJson(): String? {
        return getString("key_cos_credential", null)
    }

    // Preferences are kept separately for each user
    private fun getPrefs(): SharedPreferences {
        return App.INSTANCE.getSharedPreferences("sm_cos_uploader_${getCurrentUserId()}", Context.MODE_PRIVATE)
    }

    fun getCurrentUserId(): String {
        // Falls back to "-1" when the router returns null.
        val userIdStr = (Router.instance.navigate("user", "/getUserId") ?: "-1").toString()
        LogUtils.debug("userIdStr:$userIdStr")
        return userIdStr
    }
}
