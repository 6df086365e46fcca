/*
 * Stand-in for RongCloud push (io.rong.push.RongPushClient), which no registry serves. There is no Rong push
 * service here: registering for FCM does nothing.
 */
package io.rong.push;

import android.content.Context;

import io.rong.push.common.RongException;

public class RongPushClient {
    private RongPushClient() {
    }

    /**
     * Only the null check runs here, throwing RongException for a null context; in the RongCloud
     * SDK this call also sets up FCM as the push channel.
     */
    public static void registerFCM(Context context) throws RongException {
        if (context == null) {
            throw new RongException("context is null");
        }
    }

    public enum ConversationType {
        NONE(0, "none"),
        PRIVATE(1, "private"),
        DISCUSSION(2, "discussion"),
        GROUP(3, "group"),
        CHATROOM(4, "chatroom"),
        CUSTOMER_SERVICE(5, "customer_service"),
        SYSTEM(6, "system"),
        APP_PUBLIC_SERVICE(7, "app_public_service"),
        PUBLIC_SERVICE(8, "public_service"),
        PUSH_SERVICE(9, "push_service");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public static ConversationType setValue(int code) {
            for (ConversationType t : values()) {
                if (t.value == code) return t;
            }
            return PRIVATE;
        }
    }
}
