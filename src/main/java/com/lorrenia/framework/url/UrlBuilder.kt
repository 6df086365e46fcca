package com.lorrenia.framework.url

import android.net.Uri
import android.util.Log
import com.lorrenia.framework.utils.LogUtils
import java.net.URLDecoder

class UrlBuilder private constructor() {
    companion object {
        @JvmField
        val instance = UrlBuilder()

        /** The shared instance's buildUrlFromPairs, for callers that name it on the class. */
        fun buildUrlFromPairs(url: String, vararg params: Any): String = instance.buildUrlFromPairs(url, *params)
    }

    // params alternate key, value, key, value...; an odd trailing element is ignored
    fun buildUrlFromPairs(url: String, vararg params: Any): String {
        // Example: ("b", 2, "c") yields only the pair b to 2.
        val keyValuePairs = (0 until params.size / 2).map {
            return@map params[it * 2].toString() to params[it * 2 + 1]
        }
        return appendQueryParams(url, *keyValuePairs.toTypedArray())
    }

    private fun appendQueryParams(url: String, vararg params: Pair<String, Any>): String {
        val parseUri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            return url
        }

        // Existing query parameters are merged with the new ones and appended again
        val queryParams = parseQueryParams(url).toMutableMap()
        for (p in params) {
            queryParams.put(p.first, p.second.toString())
        }
        val query = parseUri.encodedQuery
        var urlWithoutQuery = url
        if (!query.isNullOrEmpty()) {
            urlWithoutQuery = urlWithoutQuery.replace("?$query", "")
        }
        val urlBuilder = StringBuilder(urlWithoutQuery)
        urlBuilder.append("?")
        for (param in queryParams.entries) {
            urlBuilder.append(Uri.encode(param.key)).append("=").append(Uri.encode(param.value)).append("&")
        }
        LogUtils.debug("url = ${urlBuilder.toString()}")
        return urlBuilder.toString()

    }

    private fun parseQueryParams(url: String): Map<String, String> {
        val result = mutableMapOf<String, String>()
        try {
            val uri = Uri.parse(url)
            // The raw query: each key and value is decoded once below.
            val query = uri.encodedQuery
            if (query != null) {
                // Dropping trailing empty pieces lets a query ending in "&", as built above, parse
                // without an empty pair.
                val pairs = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (pair in pairs) {
                    // A pair without "=" is read as a key with an empty value.
                    val idx = pair.indexOf("=")
                    val key = URLDecoder.decode(if (idx < 0) pair else pair.substring(0, idx), "UTF-8")
                    val value = if (idx < 0) "" else URLDecoder.decode(pair.substring(idx + 1), "UTF-8")
                    result.put(key, value)
                }
            }
        } catch (e: Exception) {
            Log.e("Utils", "", e)
        }

        return result
    }
}
