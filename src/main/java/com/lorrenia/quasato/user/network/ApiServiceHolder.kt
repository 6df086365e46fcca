package com.lorrenia.quasato.user.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkManager

object ApiServiceHolder {
    /**
     * Built once on first access; every later read gets that same service.
     */
    val API: ApiService by lazy { NetworkManager.ServiceFactory(App).createService(ApiService::class.java) }

    // The other forms its callers write: ApiServiceHolder.api, ApiServiceHolder.instance.api.
    val api: ApiService get() = API
    val instance: ApiServiceHolder get() = this
}

/**
 * The name part of the callers give [ApiServiceHolder] (HttpClient.API.login(...)).
 */
typealias HttpClient = ApiServiceHolder
