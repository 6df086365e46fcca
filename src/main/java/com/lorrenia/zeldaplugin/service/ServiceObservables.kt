/*
 * Turns a null service Observable into one that fails with RuntimeException.
 */
@file:JvmName("ServiceObservables")

package com.lorrenia.zeldaplugin.service

import io.reactivex.Observable

fun <T> Observable<T>?.requireRegistered(): Observable<T> {
    return this
            ?: Observable.error(RuntimeException("Service must register!!!"))
}
