/*
 * Collects device model, OS release, Android ID and network type into public static fields when
 * collect runs, turning nulls into empty strings so readers can use the values without null
 * checks.
 */
package com.lorrenia.live.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.framework.utils.NetworkUtil;

public class DeviceInfo {
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int density = 0;

    public static String deviceModel = "";
    public static String osVersion = "";
    public static String androidId = "";
    public static String deviceId = "";
    public static String deviceName = "";
    public static String imsi = "";
    public static String networkType = "";
    public static int sdkVersion = 0;

    public static void collect(Context context) {
        deviceModel = Build.MODEL;
        if (deviceModel == null) {
            deviceModel = "";
        }
        osVersion = Build.VERSION.RELEASE;
        if (osVersion == null) {
            osVersion = "";
        }

        androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        // Checked after the null guard so that both a missing and an empty ANDROID_ID fall back to
        // DeviceIdUtils.getDeviceId().
        if (TextUtils.isEmpty(androidId)) {
            androidId = DeviceIdUtils.getDeviceId();
        }

        // collect gives these two fields no value from the device; the guards only replace a null
        // with an empty string.
        if (deviceName == null) {
            deviceName = "";
        }
        if (deviceId == null) {
            deviceId = "";
        }

        networkType = NetworkUtil.getNetworkType(context.getApplicationContext());
    }
}
