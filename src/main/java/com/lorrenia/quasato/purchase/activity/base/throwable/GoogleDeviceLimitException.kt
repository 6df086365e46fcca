package com.lorrenia.quasato.purchase.activity.base.throwable

/**
 * Google 设备数量超过限制
 */
class GoogleDeviceLimitException(private val error: Int, private val msg: String) : Exception(msg) {
}
