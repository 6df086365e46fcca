/*
 * A service started by an alarm intent shows a local notification from the NotificationBean
 * carried in that intent and logs a show event for it. It cannot be bound, and it returns
 * START_NOT_STICKY in every case, so the system does not restart it after killing it.
 */
package com.lorrenia.quasato.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.lorrenia.common.bean.NotificationBean;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.quasato.common.notification.NotificationHelper;

import java.util.HashMap;
import java.util.Map;

public class SMAlarmNotificationService extends Service {
    public static String alarmAction = "com.lorrenia.quasato.push.alarm_notification";
    public static String bundleKey = "bundle_data";
    public static String alarmDataKey = "alarm_data";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        Log.d("jianglin", "Receive " + action);
        // The action match ignores case; intents with any other action are ignored.
        if (alarmAction.equalsIgnoreCase(action)) {
            Bundle clickIntentBundle = intent.getBundleExtra(bundleKey);
            // The bean must sit in a bundle stored under bundleKey, as a parcelable under
            // alarmDataKey. If either is missing, nothing is shown or logged.
            if (clickIntentBundle == null) return START_NOT_STICKY;
            NotificationBean bean = clickIntentBundle.getParcelable(alarmDataKey);
            if (bean == null) return START_NOT_STICKY;
            Log.d("jianglin", "send " + bean.toString());
            new NotificationHelper().showNotification(this, bean);
            Map<String, Object> params = new HashMap<>();
            params.put("push_id", bean.id);
            params.put("action", bean.actionUrl);
            EventLogger.getInstance().trackShow(
                    "push",
                    null, null, params
            );
        }
        return START_NOT_STICKY;
    }
}
