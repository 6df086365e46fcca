/*
 * Holds the purchase module's shared network pieces: two Retrofit services built by the
 * framework's service factory, a lazily loaded network-failure message, and the base address for
 * payment calls.
 */
package com.lorrenia.quasato.purchase.network

import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkManager
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.purchase.R

import retrofit2.Retrofit

object PurchaseApi {

    val payApiService: PayApiService = object : NetworkManager.ServiceFactory(App.INSTANCE) {
        // Runs the factory's default setup first, then sets the base address from baseUrl.
        override fun customizeRetrofit(builder: Retrofit.Builder): Retrofit.Builder {
            super.customizeRetrofit(builder)
            builder.baseUrl(PurchaseApi.baseUrl)
            return builder
        }
    }.createService(PayApiService::class.java)

    val apiService: ApiService = NetworkManager.ServiceFactory(App.INSTANCE).createService(ApiService::class.java)

    val net_error_msg by lazy {
        ResourceUtils.getString(R.string.purchase_fail_network)
    }

    val baseUrl: String
        get() {
            val testBase = AppPreferences.testUrl
            return if (testBase.isNullOrEmpty()) AppConfig.getInstance().getBaseUrl() else testBase
        }
}
