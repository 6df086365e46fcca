/*
 * Static null-safe emptiness checks for Java callers: a null collection, map or array counts as
 * empty, the same as one with no elements.
 */
package com.lorrenia.framework.utils.ext

/**
 * Null-or-empty checks for collections and maps.
 */
object CollectionUtils {

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    @JvmStatic
    fun isEmpty(map: Map<*, *>?): Boolean = map == null || map.isEmpty()

    @JvmStatic
    fun isEmpty(array: Array<*>?): Boolean = array == null || array.isEmpty()

    @JvmStatic
    fun isNullOrEmpty(collection: Collection<*>?): Boolean = isEmpty(collection)
}
