/*
 * Writes a Boolean as one byte, 1 or 0; on read, any byte other than 1 gives false.
 */
package com.lorrenia.framework.utils.ext

import android.os.Parcel

/**
 * 写入Boolean值
 */
fun Parcel.writeBoolean(param: Boolean) {
    val value: Byte
    if (param) {
        value = 1
    } else {
        value = 0
    }
    writeByte(value)
}

/**
 * 读出Boolean值
 */
fun Parcel.readBoolean(): Boolean {
    return readByte() == 1.toByte()
}
