/*
 * Acts as a no-argument ApiClient factory: each invoke looks up the application's AppComponent and
 * returns whatever ApiClient it provides.
 */
package com.lorrenia.quasato.detail.exhibit2

import com.lorrenia.quasato.AppComponent
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient

internal object ApiComponentProvider : (() -> ApiClient) {
    private fun getApiComponent(): ApiClient {
        val component: AppComponent = QuasaToApplication.getApplicationComponent()
        return component.provideApiClient()
    }

    override fun invoke(): ApiClient = getApiComponent()
}
