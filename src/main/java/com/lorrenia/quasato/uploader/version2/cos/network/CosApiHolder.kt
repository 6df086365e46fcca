/*
 * Builds the ApiService once, on first access to API, from the application instance.
 */
package com.lorrenia.quasato.uploader.version2.cos.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkManager

object CosApiHolder {

    val API: ApiService by lazy {
        NetworkManager.ServiceFactory(App.INSTANCE).createService(ApiService::class.java)
    }

}
