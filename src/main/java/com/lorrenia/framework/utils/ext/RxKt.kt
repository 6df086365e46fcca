@file:JvmName("RxKt")

package com.lorrenia.framework.utils.ext

import io.reactivex.disposables.Disposable
import io.reactivex.Observable

/**
 * 直接订阅 忽略 成功失败回调
 */
fun <T> Observable<T>?.subscribeQuietly() {
    // Both callbacks are empty, so results and errors are dropped. A null receiver subscribes
    // nothing.
    this?.subscribe({
        // ignore nothing do
    }, {
        // ignore nothing do
    })
}

/**
 * 直接订阅 并返回监听 忽略 成功失败回调
 */
fun <T> Observable<T>?.subscribeQuietlyForDisposable(): Disposable? {
    // Returns null when the receiver is null.
    return this?.subscribe({
        // ignore nothing do
    }, {
        // ignore nothing do
    })
}
