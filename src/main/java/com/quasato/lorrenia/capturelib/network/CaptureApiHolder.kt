/*
 * Lazily creates one shared ApiService through NetworkManager's ServiceFactory on first access.
 */
package com.quasato.lorrenia.capturelib.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkManager

object CaptureApiHolder {

    val captureApi: ApiService by lazy {
        NetworkManager.ServiceFactory(App.INSTANCE).createService(ApiService::class.java)
    }
}
