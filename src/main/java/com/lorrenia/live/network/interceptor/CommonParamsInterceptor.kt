package com.lorrenia.live.network.interceptor

import android.text.TextUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.live.LiveSdk
import com.lorrenia.live.common.DeviceInfo
import com.lorrenia.quasato.user.UserManager2
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Adds the shared query parameters to every outgoing request, keeping its method, body and
 * headers.
 */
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
        val newUrlBuilder = httpUrl.newBuilder().a(httpUrl.c()).d(httpUrl.g())
        val liveToken = LiveSdk.getLiveToken()
        // uid and sid are sent only while a live token is present; a null current user id then
        // throws NullPointerException.
        if (!TextUtils.isEmpty(liveToken)) {
            newUrlBuilder.a("uid", UserManager2.getCurrentUserId()!!)
            newUrlBuilder.a("sid", liveToken)
        }
        newUrlBuilder.a("ua", DeviceInfo.deviceModel)
                    .a("devi", DeviceInfo.androidId)
                    .a("imei", DeviceInfo.deviceId)
                    .a("imsi", DeviceInfo.imsi)
                    .a("conn", DeviceInfo.networkType)
                    .a("osversion", DeviceInfo.osVersion)
                    .a("ver", DeviceUtils.getVersionCode().toString())
                    .a("vername", DeviceUtils.getChannel())
                    .a("os", "android")
                    .a("app", LiveSdk.getAppPackageName())
                    .a("proto", "2.0")
        // The method and body are passed back unchanged, so only the URL differs from the original
        // request.
        val newRequestBuilder = request.newBuilder()
                .method(oldMethod, request.body())
                .url(newUrlBuilder.build())
        return chain.proceed(newRequestBuilder.build())
    }
}
