/*
 * Fetches the current Firebase registration token on a background worker, subscribes to the fixed
 * topic list and reports the token to the event logger. It registers the token with the backend
 * when the token changed or was never sent successfully. The result of that registration is kept
 * in the SendToken flag, and the token is stored afterwards so the next run compares against it.
 * Any exception ends the run with a debug log.
 */
package com.lorrenia.quasato.push;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.DeviceModel;
import com.lorrenia.quasato.user.model.DeviceRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class FcmTokenThread extends Thread {

    /**
     * Each topic here is subscribed again on every run.
     */
    private static final String[] topics = {"global"};
    private ApiClient apiClient;

    public FcmTokenThread() {
        super("RegisterFCMTokenThread");
        apiClient = QuasaToApplication.getAppComponent().getApiClient();
    }

    @Override
    public void run() {
        try {
            // getToken may return null when no token exists yet; TextUtils.equals below treats
            // null as its own value.
            String registrationToken = FirebaseInstanceId.getInstance().getToken();
            subscribeTopics(registrationToken);

            if (!TextUtils.isEmpty(registrationToken)) {
                reportTokenResult(registrationToken);
            }

            // Registration is repeated when the token differs from the stored one or the last
            // attempt failed. For example, the same token with SendToken false means a retry on
            // every run.
            if (!TextUtils.equals(registrationToken, AppPreferences.INSTANCE.getGcmToken()) || !AppPreferences.INSTANCE.isSendToken()) {
                boolean status = registerToken(registrationToken);
                AppPreferences.INSTANCE.setSendToken(status);
            }
            // The token is stored even when registration failed, so the retry depends on the
            // SendToken flag rather than on the token comparison.
            AppPreferences.INSTANCE.setGcmToken(registrationToken);
        } catch (Exception e) {
            Log.d("RegisterFCMTokenThread", "Failed to complete token refresh", e);
        }
    }

    private boolean registerToken(String token) {
        boolean status = false;
        String userId = UserManager2.INSTANCE.getCurrentUserId();
        // With no signed-in user, nothing is sent and false is returned, which leaves SendToken
        // false so a later run tries again.
        if (!TextUtils.isEmpty(userId)) {
            final String uuid = DeviceIdUtils.getDeviceId();
            DeviceRequest request = new DeviceRequest(uuid, token);
            // This synchronous call blocks the worker until the response arrives; a null response
            // or any failing status gives false.
            Response<DeviceModel> response = apiClient.registerDevice(userId, request);
            if (response != null && response.isSuccessful()) {
                LogUtils2.warn("RegisterFCMTokenThread", "registerDevice userId: " + userId + " uuid: " + uuid
                        + " token: " + token);
                status = true;
            }
        }
        return status;
    }

    private void subscribeTopics(String registrationToken) throws IOException {
        for (String topic : topics) {
          FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }

    private void reportTokenResult(String token) {
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("result", "success");
        mParams.put("gcm_token", token);
        EventLogger.getInstance().trackRegister(
                "push",
                "gcm_token", null, mParams
        );
    }
}
