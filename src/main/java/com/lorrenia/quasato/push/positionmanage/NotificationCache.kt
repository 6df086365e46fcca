/*
 * Holds cached notifications in a priority queue and, each time ScreenUnlockObservable reports an
 * unlock, takes one entry off and passes it to the listener registered for its business type, or
 * re-queues or drops it depending on its age. Type 1 entries become due one hour after their
 * `when` time and wait in the queue until then; type 2 entries are due only within a day of it.
 * Listeners are kept one per type in a map, so adding a second listener for a type replaces the
 * first.
 */
package com.lorrenia.quasato.push.positionmanage

import java.util.HashMap
import java.util.Observable
import java.util.Observer
import java.util.concurrent.PriorityBlockingQueue

object NotificationCache : Observer {
    /**
     * Ordered by NotificationCacheModel.compareTo, so poll returns the highest priority, newest
     * entry first.
     */
    val notificationCacheQueue by lazy { PriorityBlockingQueue<NotificationCacheModel>() }
    private val listeners: HashMap<Int, NotificationListener> = HashMap<Int, NotificationListener>()

    init {
        registerObserver()
    }

    fun enqueue(notificationCacheModel: NotificationCacheModel) {
        notificationCacheQueue.offer(notificationCacheModel)
    }

    fun addListener(businessType: Int, notificationListener: NotificationListener) {
        listeners.put(businessType, notificationListener)
    }

    fun removeListener(businessType: Int) {
        listeners.remove(businessType)
    }

    fun registerObserver() {
        ScreenUnlockObservable.addObserver(this)
    }

    override fun update(o: Observable?, arg: Any?) {
        // 3: screen unlocked
        if (arg == 3) {
            dispatchNext()
        }
    }

    private fun dispatchNext() {
        val tempNotification = notificationCacheQueue.poll()
        var notificationModel: NotificationCacheModel? = null
        if (tempNotification != null) {
            // A type 1 head that is not yet due is put back and the next entry is tried instead;
            // if that second poll finds nothing, this unlock dispatches nothing.
            if (tempNotification.businessType == 1 && !isDue(tempNotification)) {
                notificationModel = notificationCacheQueue.poll()
                enqueue(tempNotification)
            } else {
                notificationModel = tempNotification
            }
            // Entries of any other business type have no branch, so they leave the queue without
            // being shown.
            when (notificationModel?.businessType) {
                1 -> {
                    notificationModel?.let {
                        if (isDue(it)) {
                            val listener = listeners.get(1)
                            listener?.onNotify(it)
                        } else {
                            enqueue(it)
                        }
                    }
                }
                2 -> {
                    notificationModel?.let {
                        if (isDue(it)) {
                            val listener = listeners.get(2)
                            listener?.onNotify(it)
                        } else {
                            // A type 2 entry older than a day is dropped and dispatch moves to the
                            // next, so one unlock can discard several stale entries before showing
                            // one.
                            dispatchNext()
                        }
                    }
                }
            }
        }
    }

    private fun isDue(notificationModel: NotificationCacheModel): Boolean {
        when (notificationModel.businessType) {
            2 -> {
                //视频 图片 专辑 1天内有效
                return System.currentTimeMillis() - notificationModel.notification.`when` <= 86400000
            }
            1 -> {
                //新歌  发布1小时后才有效
                return System.currentTimeMillis() - notificationModel.notification.`when` >= 3600000
            }
            else -> return false
        }
    }

    fun removeById(id: Int) {
        // Only the first entry with a matching id is removed.
        val notificationCacheModel = notificationCacheQueue.find { it.id == id }
        notificationCacheModel?.let {
            notificationCacheQueue.remove(it)
        }
    }


    interface NotificationListener {
        fun onNotify(notificationCacheModel: NotificationCacheModel)
    }
}
