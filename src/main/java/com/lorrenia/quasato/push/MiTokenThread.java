/*
 * Registers a Xiaomi push registration id with the backend on a background worker after
 * subscribing it to the fixed topic list. It resends when the id changed, the last send failed, or
 * the last success is old enough. It records the send flag, the success time and the id in
 * preferences. The context is held weakly, so this object does not keep it alive.
 */
package com.lorrenia.quasato.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.UserPrefs;
import com.lorrenia.quasato.user.model.DeviceRequest;
import com.lorrenia.framework.network.model.ApiResponse;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.ref.WeakReference;

import retrofit2.Response;

public class MiTokenThread extends Thread {
    private String regId;
    private WeakReference<Context> contextRef;

    private static final String[] topics = {"global"};
    private ApiClient apiClient;

    public MiTokenThread(String token, Context context) {
        super("RegisterMiTokenThread");
        regId = token;
        contextRef = new WeakReference<>(context);
        apiClient = QuasaToApplication.getAppComponent().getApiClient();
    }

    @Override
    public void run() {
        try {
            for (String topic : topics) {
                // If the context has already been collected, contextRef.get() passes null to the
                // SDK.
                MiPushClient.subscribe(contextRef.get(), topic, null);
            }

            boolean needResend;
            if (!TextUtils.equals(regId, AppPreferences.INSTANCE.getMiPushToken()) || !AppPreferences.INSTANCE.isMiSendToken()) {
                needResend = true;
            } else {
                long lastSuccessTime = UserPrefs.INSTANCE.getMiPushLastSuccessTime();
                long nowtime = System.currentTimeMillis();
                // Integer division by 3600000 counts whole hours, so resending starts only after 7
                // full hours. For example, 6.9 hours divides to 6 and gives no resend.
                needResend = (nowtime - lastSuccessTime) / 3600000L > 6L;
            }
            if (needResend) {
                boolean status = registerToken(regId);
                AppPreferences.INSTANCE.setMiSendToken(status);
                if (status) {
                    // Only a success refreshes the time that
                    // DeviceRegistrar.registerMiDeviceIfStale reads, so both paths share the same
                    // window.
                    UserPrefs.INSTANCE.setMiPushLastSuccessTime(System.currentTimeMillis());
                }
            }
            // The id is stored whatever the outcome, so a failed send is retried through the
            // MiSendToken flag.
            AppPreferences.INSTANCE.setMiPushToken(regId);
        } catch (Exception e) {
            Log.d("RegisterMiTokenThread", "Failed to complete token refresh", e);
        }
    }

    private boolean registerToken(String token) {
        boolean status = false;
        String userId = UserManager2.INSTANCE.getCurrentUserId();
        // Without a signed-in user, the method returns false without making a request.
        if (!TextUtils.isEmpty(userId)) {
            final String uuid = DeviceIdUtils.getDeviceId();
            DeviceRequest request = new DeviceRequest(uuid, token);
            // This blocking call runs on the worker; a null or unsuccessful response counts as
            // failure.
            Response<ApiResponse> response = apiClient.registerXiaoMiDevice(userId, request);
            if (response != null && response.isSuccessful()) {
                LogUtils2.warn("RegisterMiTokenThread", "registerDevice userId: " + userId + " uuid: " + uuid
                        + " token: " + token);
                status = true;
            }
        }
        return status;
    }
}
