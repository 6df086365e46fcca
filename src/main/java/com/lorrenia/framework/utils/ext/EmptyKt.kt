package com.lorrenia.framework.utils.ext

/**
 * True for a null collection as well as an empty one.
 */
fun <T> Collection<T>?.isEmptyOrNull(): Boolean = this == null || this.isEmpty()
