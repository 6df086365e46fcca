// Stand-in for Tencent MTA (mta-sdk, not served by any registry): the device's MTA user, kept
// in memory: its install channel and user type (0 = new user).
package com.tencent.stat;

import android.content.Context;

public class StatUserInfo {
    private static StatUserInfo instance;
    private String channel = "";
    private int userType = 0;

    public static synchronized StatUserInfo getInstance(Context context) {
        if (instance == null) {
            instance = new StatUserInfo();
        }
        return instance;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getUserType() {
        return userType;
    }
}
