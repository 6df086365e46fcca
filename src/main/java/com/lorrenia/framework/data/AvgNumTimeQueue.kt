/*
 * Samples are appended with their time in a LinkedList, so the oldest sit at its head and
 * dropExpired only trims from the front before each read. Every public method is synchronized on
 * the queue.
 */
package com.lorrenia.framework.data

import java.util.LinkedList

/**
 * Numbers recorded with the time they were added; only those younger than expiredTime (ms) count.
 */
class AvgNumTimeQueue(private val expiredTime: Long) {

    private val samples = LinkedList<Pair<Long, Long>>()

    @Synchronized
    fun add(value: Long) {
        samples.add(System.currentTimeMillis() to value)
    }

    @Synchronized
    fun sumUnexpired(): Long {
        dropExpired()
        return samples.fold(0L) { sum, sample -> sum + sample.second }
    }

    @Synchronized
    fun sampleCount(): Int {
        dropExpired()
        return samples.size
    }

    @Synchronized
    fun average(): Long {
        val count = sampleCount()
        // Integer division: unexpired values 10, 20 and 25 average 55 / 3 = 18.
        return if (count == 0) 0L else sumUnexpired() / count
    }

    private fun dropExpired() {
        val now = System.currentTimeMillis()
        while (samples.isNotEmpty() && now - samples.first.first >= expiredTime) {
            samples.removeFirst()
        }
    }
}
