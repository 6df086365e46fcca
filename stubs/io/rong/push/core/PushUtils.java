/*
 * Stand-in for RongCloud push (io.rong.push.core.PushUtils): decode turns the "message" field of a Rong push
 * (a JSON object) into the extras the SDK broadcasts, a PushNotificationMessage under "message".
 */
package io.rong.push.core;

import android.os.Bundle;

import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUtils {
    private PushUtils() {
    }

    public static Bundle decode(String message) throws JSONException {
        JSONObject json = new JSONObject(message);
        PushNotificationMessage push = new PushNotificationMessage();
        push.setPushId(json.optString("rc_pushId", json.optString("pushId", null)));
        push.setConversationType(RongPushClient.ConversationType.setValue(json.optInt("conversationType", 1)));
        push.setTargetId(json.optString("targetId", null));
        push.setSenderId(json.optString("senderId", json.optString("fromUserId", null)));
        push.setSenderName(json.optString("senderName", null));
        push.setObjectName(json.optString("objectName", null));
        push.setPushTitle(json.optString("pushTitle", null));
        push.setPushContent(json.optString("pushContent", json.optString("content", null)));
        push.setPushData(json.optString("pushData", null));
        push.setReceivedTime(System.currentTimeMillis());
        Bundle bundle = new Bundle();
        bundle.putParcelable("message", push);
        bundle.putString("appId", json.optString("appId", null));
        return bundle;
    }
}
