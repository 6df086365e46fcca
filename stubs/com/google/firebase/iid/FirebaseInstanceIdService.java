/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (firebase-iid up to 17; 20.0.1, the version the
 * served firebase-messaging 20.0.1 pins, no longer has it): the service Firebase told of a new instance-id token through
 * onTokenRefresh. Nothing here starts it with a new token.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
