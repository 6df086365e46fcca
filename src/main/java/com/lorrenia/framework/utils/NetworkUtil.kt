package com.lorrenia.framework.utils

import android.content.Context

/**
 * The connectivity checks under the names their callers use; NetworkUtils does the work.
 */
object NetworkUtil {

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = context != null && NetworkUtils.isNetworkConnected(context)

    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean = isNetworkAvailable(context)

    @JvmStatic
    fun getNetworkType(context: Context?): String = NetworkUtils.getNetworkType(context)

    /**
     * True when connected over Wi-Fi or a mobile generation NetworkUtils recognises.
     */
    @JvmStatic
    fun isNetworkTypeKnown(context: Context?): Boolean = getNetworkType(context) in setOf("Wifi", "2G", "3G", "4G")
}
