/*
 * Listens for player preload reports and, while AppPreferences.playerDebugSpeed is on, shows the
 * reported speed in an ongoing notification. The uri and cache values are not used.
 */
package com.lorrenia.quasato.test.notification

import android.app.NotificationManager
import android.net.Uri
import android.support.v4.app.NotificationCompat
import com.lorrenia.framework.App
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.quasato.R
import com.lorrenia.quasato.player.PlaylistController

object PlayerNotifier : PlaylistController.CacheListener {
    override fun onPreload(uri: Uri, cache: Long, speed: Float) {
        if (AppPreferences.playerDebugSpeed) {
            val builder = NotificationCompat.Builder(App, "1")
            // Ongoing and not auto-cancelled, so a tap or swipe doesn't clear it while debugging.
            builder.setContentTitle("Player").setContentText("$speed bits/sec").setSmallIcon(R.drawable.ic_notification).setAutoCancel(false).setOngoing(true)
            val notification = builder.build()
            // FLAG_ONGOING_EVENT
            notification.flags = 2
            val notificationManager = App.getSystemService("notification") as NotificationManager
            // Reusing id 1 on every call replaces the earlier notification, so only the latest
            // speed is shown.
            notificationManager.notify(1, notification)
        }
    }
}
