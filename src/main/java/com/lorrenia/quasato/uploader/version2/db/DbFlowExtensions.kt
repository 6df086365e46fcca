package com.lorrenia.quasato.uploader.version2.db

import com.raizlabs.android.dbflow.g.a.v

/**
 * 不抛异常获取单条记录
 */
fun <T : Any?> v<T>.getSingleOrNull(): T? {
    // Any exception from e() is swallowed, so null means either no record or a failed call.
    var result: T? = null
    try {
        result = e()
    } catch (ignore: Exception) {
    }
    return result
}

/**
 * 不抛异常获取多条记录
 */
fun <T : Any?> v<T>.getListOrNull(): List<T>? {
    var list: List<T>? = null
    try {
        list = d()
    } catch (ignore: Exception) {
    }
    return list
}
