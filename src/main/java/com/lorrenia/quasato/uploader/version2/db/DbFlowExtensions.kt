package com.lorrenia.quasato.uploader.version2.db

import com.raizlabs.android.dbflow.sql.language.ModelQueriable

/**
 * 不抛异常获取单条记录
 */
fun <T : Any?> ModelQueriable<T>.singleOrNull(): T? {
    // Any exception from querySingle() is swallowed, so null means either no record or a failed call.
    var result: T? = null
    try {
        result = querySingle()
    } catch (ignore: Exception) {
    }
    return result
}

/**
 * 不抛异常获取多条记录
 */
fun <T : Any?> ModelQueriable<T>.listOrNull(): List<T>? {
    var list: List<T>? = null
    try {
        list = queryList()
    } catch (ignore: Exception) {
    }
    return list
}
