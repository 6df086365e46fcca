/*
 * Rewrites each outgoing OkHttp request so its URL carries a shared set of query parameters: the
 * session pair when a live token exists, then device, network, app-version and platform values.
 * Method, body and headers are carried over from the original request, and only the URL is
 * replaced before the request continues down the chain.
 */
package com.lorrenia.live.network.interceptor

import android.text.TextUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.live.LiveSdk
import com.lorrenia.live.common.DeviceInfo
import com.lorrenia.quasato.user.getCurrentUserId
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class CommonParamsInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        //获取到最原始的request
        val request = chain.request()
        //获取原始httpUrl实例
        val httpUrl = request.url()
        //获取原始请求的请求方法
        val oldMethod = request.method()
        //基于原始url新建一个builder，公共参数都添加到url的query中
        val newUrlBuilder = httpUrl.newBuilder().scheme(httpUrl.scheme()).host(httpUrl.host())
        val liveToken = LiveSdk.getLiveToken()
        // uid and sid are added only when the token is non-empty; in that case a current user id
        // is required, since it is unwrapped with !!.
        if (!TextUtils.isEmpty(liveToken)) {
            newUrlBuilder.addQueryParameter("uid", getCurrentUserId()!!)
            newUrlBuilder.addQueryParameter("sid", liveToken)
        }
        // addQueryParameter appends rather than replaces, so a URL that already has one of these
        // names will carry both values.
        newUrlBuilder.addQueryParameter("ua", DeviceInfo.deviceModel)
                    .addQueryParameter("devi", DeviceInfo.androidId)
                    .addQueryParameter("imei", DeviceInfo.deviceId)
                    .addQueryParameter("imsi", DeviceInfo.imsi)
                    .addQueryParameter("conn", DeviceInfo.networkType)
                    .addQueryParameter("osversion", DeviceInfo.osVersion)
                    .addQueryParameter("ver", DeviceUtils.getVersionCode().toString())
                    .addQueryParameter("vername", DeviceUtils.getChannel())
                    .addQueryParameter("os", "android")
                    .addQueryParameter("app", LiveSdk.getAppPackageName())
                    .addQueryParameter("proto", "2.0")
        // Reusing the original method and body keeps POST payloads intact.
        val newRequestBuilder = request.newBuilder()
                .method(oldMethod, request.body())
                .url(newUrlBuilder.build())
        return chain.proceed(newRequestBuilder.build())
    }
}
