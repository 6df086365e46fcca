/*
 * Builds one Firebase Remote Config lazily, with developer mode following AppConfig.isDebug and
 * defaults from an XML resource. getConfig and instance both return this object, and the first
 * call to either builds it.
 */
package com.lorrenia.framework.preference

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.framework.R

class RemoteConfigManager private constructor() {

    companion object {

    private val configLazy = lazy { createConfig() }

    @JvmStatic
    fun getConfig(): FirebaseRemoteConfig = configLazy.value

    /**
     * The config itself, for callers that read values straight from it.
     */
    @JvmStatic
    val instance: FirebaseRemoteConfig
        get() = getConfig()

    /**
     * 获取远端配置,并更新
     */
    @JvmStatic
    fun fetchAndActivate() {
        val config = getConfig()
        // Activates values fetched earlier at once, since the new fetch finishes later.
        config.activateFetched()
        // The argument is the cache expiration in seconds. On success, the new values are
        // activated immediately rather than on the next call.
        config.fetch(1000).addOnCompleteListener { task ->
            LogUtils.info("sync remote config success")
            if (task.isSuccessful) {
                config.activateFetched()
            }
        }
    }

    private fun createConfig() = FirebaseRemoteConfig.getInstance().also {

        val configSetting = FirebaseRemoteConfigSettings.Builder()
            .setDeveloperModeEnabled(AppConfig.isDebug)
            .build()

        it.setConfigSettings(configSetting)
        it.setDefaults(R.xml.remote_config_defaults)
    }
}
}
