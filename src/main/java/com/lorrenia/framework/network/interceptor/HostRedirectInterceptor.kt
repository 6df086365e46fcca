/*
 * Sends a request to a substitute host when hostMap has an entry for its host, and keeps the
 * original name in the Host header. Requests whose host has no entry pass through unchanged.
 */
package com.lorrenia.framework.network.interceptor

import com.lorrenia.framework.utils.LogUtils
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 网络请求重定向拦截器
 */
class HostRedirectInterceptor : Interceptor {
    private val hostMap: ConcurrentHashMap<String, String> = ConcurrentHashMap()

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        val host = chain.request().url().host()
        val url = chain.request().url().toString()
        LogUtils.info("NetQ host[$host]='${hostMap[host]}")
        hostMap[host]?.let {
            // String replacement over the full URL text, so every occurrence of the host text is
            // swapped.
            builder.url(url.replace(host, it))
            LogUtils.info("change host to ${url.replace(host, it)}")
            builder.header("Host", host)
        }
        return chain.proceed(builder.build())
    }
}
