/*
 * Stand-in for RongCloud push (io.rong.push.core.PushRegistrationService): the SDK's job that hands a new push token
 * to the Rong push server. There is no Rong push server here, so the work is dropped.
 */
package io.rong.push.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class PushRegistrationService extends Service {
    public static void enqueueWork(Context context, Intent work) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
