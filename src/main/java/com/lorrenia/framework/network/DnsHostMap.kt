/*
 * Keeps a lazily created ArrayMap from host name to IP address strings. init fills it at
 * construction with two addresses for one API host.
 */
package com.lorrenia.framework.network

import android.support.v4.util.ArrayMap

/**
 * 用于缓存Dns解析
 */
class DnsHostMap {
    private val mHostMap: MutableMap<String, List<String>> by lazy {
        ArrayMap<String, List<String>>()
    }

    init {
        val linodeIps = listOf("203.0.113.10", "203.0.113.11")
        mHostMap["api.songhub.example"] = linodeIps
    }
}
