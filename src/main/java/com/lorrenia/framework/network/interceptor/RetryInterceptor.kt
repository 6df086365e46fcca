package com.lorrenia.framework.network.interceptor

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends a request again when it fails to get through (an IOException), up to maxRetry more times,
 * waiting retryInterval ms between tries. Each retry is reported to the retry listener, which
 * counts it as a sign of a bad network.
 */
class RetryInterceptor(private val maxRetry: Int, private val retryOnConnectionFailure: Boolean) : Interceptor {

    interface NetworkChangeListener {
        fun onNetworkChanged()
    }

    var retryListener: NetworkChangeListener? = null

    var retryInterval: Long = 0L

    override fun intercept(chain: Interceptor.Chain): Response {
        var retries = 0
        while (true) {
            try {
                return chain.proceed(chain.request())
            } catch (e: IOException) {
                if (!retryOnConnectionFailure || retries >= maxRetry || chain.call().isCanceled) {
                    throw e
                }
                retries++
                retryListener?.onNetworkChanged()
                if (retryInterval > 0) {
                    Thread.sleep(retryInterval)
                }
            }
        }
    }
}
