/*
 * Blocks the calling thread for delayMillis before each request while enabled; otherwise requests
 * proceed at once.
 */
package com.lorrenia.framework.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 休眠拦截器
 */
class SleepInterceptor : Interceptor {

    private var enabled = false
    private var delayMillis = 10000L

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        if (enabled) {
            Thread.sleep(delayMillis)
        }
        return chain.proceed(chain.request())
    }

}
