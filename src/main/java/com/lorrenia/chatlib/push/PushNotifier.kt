/*
 * Posts a system notification that reopens the splash activity with a NotificationBean attached,
 * then reports the result to ChatAnalytics. It also holds appId and chatType, which
 * NotificationBeanFactory copies into each bean. Both values can only be changed inside this
 * object.
 */
package com.lorrenia.chatlib.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat
import com.lorrenia.chatlib.ChatAnalytics
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.common.bean.NotificationBean
import com.lorrenia.common.utils.SoundUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils

object PushNotifier {

    private val TAG = PushNotifier::class.java.simpleName

    var appId: String = "88888"
        private set

    var chatType: String = "chat"
        private set

    fun showNotification(context: Context, notificationBean: NotificationBean?) {
        if (notificationBean == null) return
        // With no splash activity class there is nothing to launch. The method returns before
        // building anything, so no analytics event is logged either.
        val splashActivityClass = ChatHelper.getSplashActivityClass() ?: return

        val intent = Intent(context, splashActivityClass)
        // CLEAR_TOP together with SINGLE_TOP reuses an existing splash instance and clears the
        // activities above it, instead of stacking a new one.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.setPackage(context.packageName)
        intent.putExtra("key_data", notificationBean)
        var notifyFailed = false

        try {
            val pm = context.packageManager
            val appName = pm.getApplicationLabel(context.applicationInfo) as String
            val packageName = context.applicationInfo.packageName

            // The bean's hashCode is both the PendingIntent request code and the notification id.
            // Two beans with equal hash codes therefore replace each other's notification.
            // FLAG_ONE_SHOT lets the intent fire only once.
            val pendingIntent =
                    PendingIntent.getActivity(context, notificationBean.hashCode(), intent,
                            PendingIntent.FLAG_ONE_SHOT)

            val builder = NotificationCompat.Builder(context, "2")
                    .setColor(ResourceUtils.getColor(R.color.common_base_color))
                    .setLargeIcon(ResourceUtils.getBitmap(R.mipmap.ic_launcher))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(appName)
                    .setContentText(notificationBean.text)
                    .setAutoCancel(true)
                    .setSound(SoundUtils.getSound(packageName, 2))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent)
            val mNotificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            mNotificationManager.notify(notificationBean.hashCode(), builder.build())
        } catch (e: Exception) {
            LogUtils.errorWithCause(TAG, e)
            notifyFailed = true
        }
        ChatAnalytics.logPushNotification(context, notificationBean, notifyFailed)
    }
}
