/*
 * Opens a link string. An outer webview link goes to an external viewer. Otherwise the app first
 * tries in-app routing, and an http(s) link that no route takes falls back to the in-app web page.
 * Each successful in-app route stores the link's promotion_id in the shared promotionId.
 */
package com.lorrenia.framework.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.ext.getQueryParam
import com.lorrenia.framework.utils.ext.parseUri

object UrlRouter {

    /**
     * Holds the last non-empty promotion_id from a successfully routed link; it is not cleared on
     * later routes without one.
     */
    var promotionId: String? = null

    @JvmOverloads
    fun openUrl(context: Context, url: String?, requestCode: Int? = null) {
        if (url == null || url.isEmpty()) return
        val uri = url.parseUri() ?: return
        val isOuter = uri.getQueryParam("outer")
        // Both checks must hold. An outer link with an empty key_url still returns here without
        // opening anything.
        if ("true" == isOuter && url.startsWith("sm://webview?")) {
            val webUrl = uri.getQueryParam("key_url") ?: ""
            if (webUrl.isNotEmpty()) {
                startViewIntent(context, webUrl)
            }
            return
        }
        // In-app routing always runs first. A non-http link that no route accepts is silently
        // dropped.
        if (!tryOpenInApp(context, url, requestCode) && url.startsWith("http")) {
            val newUri = url.parseUri() ?: return
            val state = newUri.getQueryParam("new")
            // Only the exact value "false" selects openWebActivity. A missing or any other value
            // opens openWebPage.
            if ("false" == state) {
                AppRouter.openWebActivity(context, url)
            } else {
                AppRouter.openWebPage(context, url)
            }
        }
    }

    fun tryOpenInApp(
        context: Context, url: String?, requestCode: Int? = null
    ): Boolean {
        if (url == null || url.isEmpty()) return false
        // The m-link prefix is removed before routing, but the promotion_id is read from the
        // unstripped URL.
        val result = AppRouter.openRoute(context, stripMLinkPrefix(url), requestCode, null)
        if (result) {
            savePromotionId(url)
        }
        return result
    }

    fun openUrlWithParams(
        context: Context, url: String?, requestCode: Int?, params: Map<String, String>?
    ): Boolean {
        if (url == null || url.isEmpty()) return false
        val result = AppRouter.openRoute(context, stripMLinkPrefix(url), requestCode, params)
        if (result) {
            savePromotionId(url)
        }
        return result
    }

    // 仅当链接带有非空 promotion_id 时才覆盖
    private fun savePromotionId(url: String) {
        val promotionIdFromUrl = url.parseUri()?.getQueryParam("promotion_id")
        if (promotionIdFromUrl != null && promotionIdFromUrl.isNotEmpty()) {
            promotionId = promotionIdFromUrl
        }
    }

    fun isSupportedUrl(url: String): Boolean {
        return try {
            // Parse failures count as unsupported rather than propagating.
            Uri.parse(url).isSupportedScheme()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Exact, case-sensitive scheme match; a null Uri or scheme returns false.
     */
    fun Uri?.isSupportedScheme(): Boolean =
        listOf("sm", "http", "https", "musicapp").contains(this?.scheme)

    fun startViewIntent(context: Context, url: String): Boolean {
        if (url.isEmpty()) return false
        // Any exception from parsing or startActivity, such as when no activity handles the Uri,
        // yields false.
        return try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun stripMLinkPrefix(url: String): String {
        // An unparseable URL becomes an empty string, which the routing calls then receive.
        val uri = url.parseUri() ?: return ""
        val host = uri.host
        LogUtils.info("host = $host")
        return if (host != null && host.isNotEmpty()) {
            val domain = "m-link.musicapp.example"
            if (host.contains(domain)) {
                url.replace("$domain/", "")
            } else {
                url
            }
        } else {
            url
        }
    }
}
