/*
 * Starts Firebase token registration when Google Play services are available on the device.
 * Otherwise it logs a failed registration event with an empty token.
 */
package com.lorrenia.quasato.push;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.LogUtils2;

import java.util.HashMap;
import java.util.Map;

public class PushRegistrar {
    private Context context;

    public PushRegistrar(Context context) {
        this.context = context;
    }

    public void registerFcmToken() {
        if (checkPlayServices()) {
            // scheduleDirect runs the FcmTokenThread's run() as a plain Runnable on an io worker;
            // the thread itself is never started.
            io.reactivex.schedulers.Schedulers.io().scheduleDirect(new FcmTokenThread());
        } else {
            Map<String, Object> mParams = new HashMap<>();
            mParams.put("result", "failed");
            mParams.put("gcm_token", "");
            EventLogger.getInstance().trackRegister(
                    "push",
                    "gcm_token", null, mParams
            );
        }
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS, including resolvable ones, counts as unsupported here.
        if (resultCode != ConnectionResult.SUCCESS) {
            LogUtils2.warn("This device is not supported.");
            return false;
        }
        return true;
    }

}
