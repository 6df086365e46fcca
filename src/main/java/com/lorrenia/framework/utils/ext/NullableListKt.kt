package com.lorrenia.framework.utils.ext

/**
 * getOrNull for a list that may itself be null: a null list gives null, like an index out of range.
 */
fun <E> List<E>?.getOrNull(index: Int): E? = if (this != null && index < size && index >= 0) get(index) else null

/**
 * The same as [getOrNull] on the list, in the plain two-argument form.
 */
@JvmName("getOrNullOf")
fun <E> getOrNull(list: List<E>?, index: Int): E? = list.getOrNull(index)
