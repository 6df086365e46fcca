/*
 * These helpers return null for blank or unparsable strings, for missing keys and for failed
 * lookups, and return 0 for bad numbers.
 */
package com.lorrenia.framework.utils.ext

import android.net.Uri
import com.lorrenia.framework.utils.LogUtils

fun String?.parseUri(): Uri? {
    return if (this.isNullOrBlank()) {
        null
    } else {
        try {
            Uri.parse(this)
        } catch (e: Exception) {
            LogUtils.errorWithCause("", e)
            null
        }
    }
}

fun Uri?.getQueryParam(key: String?): String? {
    return if (this == null || key.isNullOrEmpty()) {
        null
    } else {
        try {
            // getQueryParameter throws UnsupportedOperationException on opaque URIs such as
            // mailto:x, and that exception is turned into null here.
            this.getQueryParameter(key)
        } catch (e: Exception) {
            null
        }
    }
}

fun String?.parseLongOrZero(): Long {
    // Non-numeric text such as "12a", and values beyond Long's range, both return 0.
    return this?.toLongOrNull() ?: 0
}
