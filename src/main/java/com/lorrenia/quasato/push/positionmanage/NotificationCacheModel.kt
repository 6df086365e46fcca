/*
 * Wraps a Notification with its id, business type and priority for NotificationCache's queue.
 * compareTo puts the higher priority first and, at equal priority, the later `when` first; for
 * example priority 110 against 100 returns -1, so the 110 entry heads the queue.
 */
package com.lorrenia.quasato.push.positionmanage

import android.app.Notification

/**
 * 保存Notification
 */
data class NotificationCacheModel(@JvmField var id: Int, @JvmField var notification: Notification,
        @JvmField var businessType: Int,
        @JvmField var priority: Int) : Comparable<NotificationCacheModel> {
    override fun compareTo(other: NotificationCacheModel): Int {
        return compareByPriority(other)
    }

    fun compareByPriority(other: NotificationCacheModel): Int {
        if (priority < other.priority) return 1
        if (priority == other.priority) {
            if (notification.`when` > other.notification.`when`) {
                return -1
            } else if (notification.`when` == other.notification.`when`) {
                return 0
            }
            return 1
        }

        return -1
    }
}
