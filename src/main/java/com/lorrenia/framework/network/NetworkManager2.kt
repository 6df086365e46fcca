package com.lorrenia.framework.network

import com.lorrenia.framework.network.interceptor.RetryInterceptor
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

/**
 * Connectivity checks, and the tuning every client built by NetworkManager shares: one dispatcher
 * whose per-host request limit follows the network level NetworkThrottler computes.
 */
object NetworkManager2 {

    @JvmStatic
    fun isNetworkAvailable(): Boolean = com.lorrenia.framework.network.NetworkChecker.getInstance().isNetworkAvailable

    @JvmStatic
    fun isNetworkConnected(): Boolean = isNetworkAvailable()

    object NetworkChecker {

        private val dispatcher by lazy {
            Dispatcher().also { shared ->
                throttler().networkStateChangeListeners.add(object : NetworkThrottler.NetworkStateListener {
                    override fun onThrottled() {}

                    override fun onRecovered() {}

                    override fun onLimitChanged(limit: Long) {
                        shared.maxRequestsPerHost = limit.toInt().coerceAtLeast(1)
                    }
                })
            }
        }

        private fun throttler() = com.lorrenia.framework.network.NetworkChecker.getInstance().throttler

        /**
         * Gives the client the shared dispatcher.
         */
        @JvmStatic
        fun configure(builder: OkHttpClient.Builder) {
            builder.dispatcher(dispatcher)
        }

        /**
         * Retries count against the network level.
         */
        @JvmStatic
        fun getRetryListener(): RetryInterceptor.NetworkChangeListener = throttler()

        /**
         * Starts the client's dispatcher at the given per-host limit, until the network level
         * changes it.
         */
        @JvmStatic
        fun attach(client: OkHttpClient, initialLimit: Int) {
            client.dispatcher().maxRequestsPerHost = initialLimit
        }

        @JvmStatic
        fun isNetworkAvailable(): Boolean = NetworkManager2.isNetworkAvailable()

        @JvmStatic
        fun isConnected(): Boolean = isNetworkAvailable()
    }
}
