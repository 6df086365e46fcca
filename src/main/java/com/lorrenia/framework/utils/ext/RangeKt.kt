/*
 * Clamps an Int or Long into min..max after converting the Number bounds, so a bound of 2.7
 * truncates to 2.
 */
package com.lorrenia.framework.utils.ext

inline fun Int.coerceIn(min: Number, max: Number): Int {
    if (this < min.toInt()) return min.toInt()
    if (this > max.toInt()) return max.toInt()
    return this
}

inline fun Long.coerceIn(min: Number, max: Number): Long {
    if (this < min.toLong()) return min.toLong()
    if (this > max.toLong()) return max.toLong()
    return this
}
