/*
 * Runs as a started service that cannot be bound, so that when the app's task is removed from the
 * recent-apps list, onTaskRemoved can disconnect the chat connection and stop the service.
 */
package com.lorrenia.quasato;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.chatinterfacelib.ChatServiceFacade;

/**
 * App被移除后台的监听service
 */

public class OnClearFromRecentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("started");
        // With START_NOT_STICKY, the system does not recreate the service on its own if the
        // process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("destroyed");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogUtils.d("task remove");
        ChatServiceFacade.disconnect();
        try {
            stopSelf();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.d("un bind");
        return super.onUnbind(intent);
    }
}
