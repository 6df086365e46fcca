package com.lorrenia.framework.router

import android.net.Uri
import android.support.v4.util.ArrayMap
import com.lorrenia.framework.utils.LogUtils

class Router private constructor() : UriHandler {

    companion object {
        private val moduleProviders = ArrayMap<String, ModuleProvider>()
        val instance = Router()
        @JvmField
        val INSTANCE = instance
    }

    fun registerModule(moduleProvider: ModuleProvider) {
        // A provider is only notified the first time its name is registered
        if (moduleProviders[moduleProvider.getName()] == null) {
            moduleProvider.onRegister()
        }
        // Registering a name again replaces the provider without a second onRegister.
        moduleProviders[moduleProvider.getName()] = moduleProvider
    }

    override fun route(uri: Uri, vararg params: Any?): Any? {
        LogUtils.debug("uri=$uri")
        val host = uri.host
        LogUtils.debug("host = $host")
        val moduleProvider = moduleProviders[host]
        if (moduleProvider != null) {
            LogUtils.debug("2 params = ${params.joinToString(",")}")
            return moduleProvider.route(uri, *params)
        }
        return null
    }

    fun navigate(moduleName: String, path: String, vararg params: Any?): Any? {
        LogUtils.debug("1 params = ${params.joinToString(",")}")
        // The module name becomes the uri host
        val pathFormat = "$moduleName/$path".replace("//", "/")
        val uri = Uri.parse("app://$pathFormat")
        return route(uri, *params)
    }
}
