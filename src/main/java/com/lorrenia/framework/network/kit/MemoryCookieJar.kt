/*
 * Keeps cookies in process memory, keyed by host name. The store lives in the companion object, so
 * every instance shares it, and it is empty after a restart.
 */
package com.lorrenia.framework.network.kit

import java.util.Collections
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class MemoryCookieJar : CookieJar {
    companion object {
        private var cookieStore: MutableMap<String, List<Cookie>?> = Collections.synchronizedMap(HashMap())
    }

    override fun loadForRequest(url: HttpUrl?): List<Cookie> {
        return cookieStore[url?.host().toString()] ?: Collections.emptyList()
    }

    override fun saveFromResponse(url: HttpUrl?, cookie: MutableList<Cookie>?) {
        // Each response replaces the host's whole stored list; nothing is merged and nothing
        // expires.
        cookieStore[url?.host().toString() ?: ""] = cookie
    }
}
