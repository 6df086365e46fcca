/*
 * Holds a single ApiService, created from the app instance on first access to api and reused after
 * that.
 */
package com.lorrenia.quasato.general.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkManager

object ApiServiceHolder {
    val api: ApiService by lazy {
        NetworkManager.ServiceFactory(App.INSTANCE).createService(ApiService::class.java)
    }

    @JvmField
    val instance: ApiServiceHolder = this
}
