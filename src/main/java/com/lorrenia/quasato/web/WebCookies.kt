/*
 * Adds cookies for a URL to the WebView cookie store, then syncs them at once: through
 * CookieSyncManager below API 21, through CookieManager.flush otherwise.
 */
package com.lorrenia.quasato.web

import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.lorrenia.quasato.QuasaToApplication

object WebCookies {

    private val cookieManager by lazy { CookieManager.getInstance() }

    init {
        CookieSyncManager.createInstance(QuasaToApplication.getAppContext())
    }

    /**
     * Sets cookies for [url] from alternating key/value arguments.
     */
    fun setCookies(url: String, vararg params: Any) {
        // Reads params as key,value pairs: ("a", 1, "b", 2) sets "a=1;" then "b=2;".
        params.indices.step(2)
                .forEach {
                    cookieManager.setCookie(url, "${params[it]}=${params[it + 1]};")
                }
        // 关键：如下代码的作用,目的是为了立即同步cookie,否则可能无法生效
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync()
        } else {
            cookieManager.flush()
        }
    }
}
