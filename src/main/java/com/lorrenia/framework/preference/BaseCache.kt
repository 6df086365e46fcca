package com.lorrenia.framework.preference

/**
 * Values kept in memory by the time (ms) they were added.
 */
abstract class BaseCache<T> {

    protected val cacheMap: MutableMap<Long, T> = LinkedHashMap()

    fun put(value: T) {
        synchronized(cacheMap) {
            var key = System.currentTimeMillis()
            while (cacheMap.containsKey(key)) key++
            cacheMap[key] = value
        }
    }
}
