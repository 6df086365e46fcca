package com.lorrenia.quasato.user.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkManager

object ApiServiceHolder {
    /**
     * Built once on first access; every later read gets that same service.
     */
    val API: ApiService by lazy { NetworkManager.ServiceFactory(App).createService(ApiService::class.java) }
}
