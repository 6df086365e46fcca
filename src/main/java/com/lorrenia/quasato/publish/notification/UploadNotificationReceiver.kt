/*
 * Receives the broadcasts from an upload notification's delete and retry intents and hands the
 * notification ID to UploadNotificationManager.
 */
package com.lorrenia.quasato.publish.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class UploadNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        // A missing ID yields -1 and is ignored, as is any other action.
        val notificationID = intent.getIntExtra("key_notification_id", -1)
        if ( notificationID != -1) {
            when(action) {
                "action_dismiss" -> UploadNotificationManager.removeNotification(notificationID)
                "action_retry" -> UploadNotificationManager.retry(notificationID)
            }
        }
    }

    companion object
}
