package com.lorrenia.framework.utils.ext

/**
 * getOrNull for a list that may itself be null: a null list gives null, like an index out of range.
 */
fun <E> List<E>?.getOrNull(index: Int): E? = if (this != null && index < size && index >= 0) get(index) else null
