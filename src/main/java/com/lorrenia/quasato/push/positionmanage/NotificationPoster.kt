/*
 * Feeds type 2 notifications into NotificationCache and shows them when the cache dispatches them
 * on unlock. post clones the notification, derives a priority from the media type and enqueues it.
 * onNotify stamps `when` with the current time, posts it under the push id and puts it back, so
 * the entry is reposted on later unlocks until its delete broadcast removes it or a day passes
 * without it being shown.
 */
package com.lorrenia.quasato.push.positionmanage

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.LogUtils

object NotificationPoster : NotificationCache.NotificationListener {
    fun register() {
        // Until this runs, type 2 entries reaching dispatch find no listener and leave the queue
        // unshown.
        NotificationCache.addListener(2, this)
    }

    fun post(pushId: Int, notification: Notification, mediaType: Int) {
        if (!isSupported()) return
        val cloneNotify = notification.clone()
        val priority = priorityForMediaType(mediaType)
        enqueue(NotificationCacheModel(pushId, cloneNotify, 2, priority))
    }

    fun createDeleteIntent(context: Context, pushId: Int): PendingIntent {
        val intent = Intent(context, NotificationDeleteReceiver::class.java)
        intent.putExtra("key_push_id", pushId)
        // The push id as request code keeps one PendingIntent per push, since extras alone do not
        // tell them apart; FLAG_UPDATE_CURRENT refreshes the extra of an existing one.
        val deleteIntent = PendingIntent.getBroadcast(context, pushId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        return deleteIntent
    }

    /**
     * For example media type 4 gets 110 and outranks type 2 at 100; unlisted types get 1.
     */
    private fun priorityForMediaType(mediaType: Int) = when (mediaType) {
        2 -> 100
        1 -> 90
        5 -> 95
        4 -> 110
        else -> 1
    }

    private fun enqueue(notificationCacheModel: NotificationCacheModel) {
        NotificationCache.enqueue(notificationCacheModel)
    }

    override fun onNotify(notificationCacheModel: NotificationCacheModel) {
        val notificationManager = App.INSTANCE.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (notificationManager != null) {
            notificationCacheModel.notification.`when` = System.currentTimeMillis()
            LogUtils.debug("Notification:${notificationCacheModel.toString()}")
            notificationManager.notify(notificationCacheModel.id, notificationCacheModel.notification)
            enqueue(notificationCacheModel)
        }
    }

    fun isSupported(): Boolean {
        return android.os.Build.VERSION.SDK_INT > 17
    }

}
