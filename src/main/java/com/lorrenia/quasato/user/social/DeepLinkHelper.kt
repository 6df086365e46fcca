/*
 * Fetches a deep link target from the server using device details, and tags URLs with a
 * from=deeplink query parameter. fetchDeepLink gathers the client IP, screen size, density and OS
 * version and passes them to the API call.
 */
package com.lorrenia.quasato.user.social

import android.content.Context
import android.os.Build
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.SystemUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.user.model.DeepLinkModel
import com.lorrenia.quasato.user.network.ApiServiceHolder
import io.reactivex.Observable

object DeepLinkHelper {
    /**
     * 从服务器请求要打开的地址，调用方要处理异常
     */
    fun fetchDeepLink(context: Context): Observable<DeepLinkModel> {
        val ip = getClientIp(context)
        val resolution = getScreenResolution()
        val pixelRatio = ResourceUtils.getDensity()
        val osVersion = Build.VERSION.RELEASE

        return ApiServiceHolder.instance.API
            .getDeepLink(
                resolution,
                pixelRatio,
                null,
                ip,
                "android",
                osVersion
            )
            .compose(CacheTransformers.getIoMainTransformer())
    }

    private fun getClientIp(context: Context): String? {
        var ip = SystemUtils.getIpAddress(context)
        // A null or blank address from the first lookup falls back to the local one; both may
        // still yield null.
        if (ip.isNullOrBlank()) {
            ip = SystemUtils.getLocalIpAddress()
        }
        return ip
    }


    private fun getScreenResolution() =
            "${ScreenUtils.getScreenWidth()}*${ScreenUtils.getScreenHeight()}"

    /**
     * 在 URL 后添加上来源信息
     */
    fun appendFromParam(url: String?): String? {
        return url?.let {
            val builder = StringBuilder(it)
            // Chooses the separator: "page?a=1" becomes "page?a=1&from=deeplink" and "page"
            // becomes "page?from=deeplink"; null input returns null.
            if (it.contains("?")) {
                builder.append("&")
            } else {
                builder.append("?")
            }
            builder.append("from=deeplink")
            builder.toString()
        }
    }
}
