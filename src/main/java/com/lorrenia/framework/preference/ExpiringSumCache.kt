/*
 * Sums the Long values of a shared cache whose keys are millisecond timestamps, and drops entries
 * as they age out.
 */
package com.lorrenia.framework.preference

/**
 * 增加了过期功能的cache
 */
class ExpiringSumCache(private val expiredTime: Long) : BaseCache<Long>() {

    /**
     * @return 没过期的数据和
     */
    fun sumUnexpired(): Long {
        var sum: Long = 0
        val current = System.currentTimeMillis()
        synchronized(cacheMap) {
            val j = cacheMap.entries.iterator()
            while (j.hasNext()) {
                val entry = j.next()
                // With expiredTime 60000, a 10-second-old entry is added and a 70-second-old one
                // is removed.
                if (current - entry.key < expiredTime) {
                    sum += entry.value
                } else {
                    j.remove()
                }
            }
        }
        return sum
    }
}
