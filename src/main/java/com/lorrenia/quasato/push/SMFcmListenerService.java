/*
 * Handles incoming Firebase messages by reading the "message" data field and passing it to
 * PushNotifier's push manager, then flushes the event logger after every message.
 */
package com.lorrenia.quasato.push;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorrenia.framework.log.EventLogger;

import java.util.Map;

public class SMFcmListenerService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Map<String,String> dataMap = remoteMessage.getData();
        if (dataMap != null) {
            String message = null;
            try {
                message = dataMap.get("message");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("SMGcmListenerService", "From: " + from);
            Log.d("SMGcmListenerService", "Message: " + message);

            // A message text containing "appId" is forwarded as the whole RemoteMessage to
            // broadcastRongMessage. Everything else, including a null or empty message, goes to
            // onPushMessage, whose exceptions are swallowed.
            if (!TextUtils.isEmpty(message) && message.contains("appId")) {
                PushNotifier.Companion.getPushManager().broadcastRongMessage(remoteMessage);
            } else {
                try {
                    PushNotifier.Companion.getPushManager().onPushMessage(message);
                } catch (Exception e) {}
            }
        } else {
            // This records an unknown receive only when the data map is null.
            EventLogger.getInstance().trackReceive(
                    "push",
                    "unknown", null, null
            );
        }
        // The logger is flushed for every message, so queued events are sent without waiting.
        EventLogger.getInstance().flush();
    }
}
