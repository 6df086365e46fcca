/*
 * Creates one ApiService lazily on first access and exposes it under two names, API and api.
 */
package com.lorrenia.chatlib.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkManager

object ChatHttpClient {
    val API: ApiService by lazy {
        NetworkManager.ServiceFactory(App.INSTANCE)
                .createService(ApiService::class.java)
    }

    val api: ApiService get() = API
}
