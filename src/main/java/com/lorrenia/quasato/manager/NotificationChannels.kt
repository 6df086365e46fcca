/*
 * Registers the app's notification channels on Android O and later, where notifications need a
 * channel; on earlier versions it does nothing. It creates channels with ids 1, 2, 3, 5, 7 and 8.
 * It deletes ids 4 and 6 so they no longer appear in system settings. It gives the push channel a
 * bundled sound from getSoundUri.
 */
package com.lorrenia.quasato.manager

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import com.lorrenia.framework.App
import com.lorrenia.quasato.R

object NotificationChannels {
    fun createChannels(context: Context) {
        // Channel APIs exist only from API 26, so the whole body is guarded.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            /**
             * 聊天通道
             */
            val chatChannel = NotificationChannel("2", "Chat", NotificationManager.IMPORTANCE_HIGH)
            chatChannel.description = "chat notice"
            chatChannel.enableLights(true)
            chatChannel.lightColor = Color.GREEN
            chatChannel.setShowBadge(true)
            // Lights, badges and sound set here take effect only when a channel is first created;
            // later calls with the same id update little more than its name and description.
            notificationManager.createNotificationChannel(chatChannel)

            /**
             * 一般通道
             */
            val normalChannel = NotificationChannel("1", "Normal", NotificationManager.IMPORTANCE_LOW)
            // The normal and player channels are low importance with no lights or badge, so they
            // stay quiet.
            normalChannel.description = "normal notice"
            normalChannel.enableLights(false)
            normalChannel.setShowBadge(false)
            notificationManager.createNotificationChannel(normalChannel)

            /**
             * Player通道
             */
            val playChannel = NotificationChannel("3", "Player", NotificationManager.IMPORTANCE_LOW)
            playChannel.enableLights(false)
            playChannel.setShowBadge(false)
            playChannel.description = "player notice"
            notificationManager.createNotificationChannel(playChannel)

            /**
             * 删除通道4
             */
            notificationManager.deleteNotificationChannel("4")

            // push通道
            val pushChannel = NotificationChannel("8", "push", NotificationManager.IMPORTANCE_HIGH)
            pushChannel.enableLights(true)
            // Uses getSoundUri(1), the bundled noti_system sound, with the default notification
            // audio attributes.
            pushChannel.setSound(getSoundUri(1), Notification.AUDIO_ATTRIBUTES_DEFAULT)
            pushChannel.setShowBadge(true)
            pushChannel.description = "push notice"
            notificationManager.createNotificationChannel(pushChannel)

            // message通道
            val messageChannel = NotificationChannel("5", "message", NotificationManager.IMPORTANCE_DEFAULT)
            messageChannel.enableLights(true)
            messageChannel.lightColor = Color.GREEN
            messageChannel.setShowBadge(true)
            messageChannel.description = "message notice"
            notificationManager.createNotificationChannel(messageChannel)
            // 删除通道6
            notificationManager.deleteNotificationChannel("6")

            /**
             * Notification bar通道
             */
            val activityChannel = NotificationChannel("7", "notification_bar", NotificationManager.IMPORTANCE_DEFAULT)
            // Secret visibility keeps this channel's notifications off the lock screen entirely.
            activityChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET // 锁屏不显示
            activityChannel.enableLights(false)
            activityChannel.enableVibration(false)
            // Unlike the others, this description comes from a localized string resource.
            activityChannel.description = context.getString(R.string.recommend_notification)
            notificationManager.createNotificationChannel(activityChannel)
        }
    }

    /**
     * Maps 1 and 2 to bundled raw sounds, each addressed by an android.resource URI built from the
     * package name and resource id; any other value falls back to the system default notification
     * sound.
     */
    private fun getSoundUri(sound: Int): Uri {
        val uri: Uri
        when (sound) {
            1 -> uri = Uri.parse("android.resource://" + App.INSTANCE.applicationContext.packageName + "/" + R.raw.noti_system)
            2 -> uri = Uri.parse("android.resource://" + App.INSTANCE.applicationContext.packageName + "/" + R.raw.noti_message)
            else -> uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        }

        return uri
    }
}
