/*
 * Stand-in for Xiaomi MiPush 3.x (com.xiaomi.mipush.sdk.MiPushClient), a vendor jar no registry serves. There is no
 * Xiaomi push service here: registering and subscribing do nothing and no registration id is ever delivered.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void subscribe(Context context, String topic, String category) {
    }

    public static void reportMessageClicked(Context context, String msgId) {
    }
}
