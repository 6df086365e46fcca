// Stand-in for Tencent MTA (mta-sdk, not served by any registry): the device and app facts its
// events carry, read from Android.
package com.tencent.stat.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class StatCommon {
    /** The mobile network operator's name, or "" without one. */
    public static String getOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm != null ? tm.getNetworkOperatorName() : null;
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** Whether the "ncts" flag goes with a session; this stand-in never sets it. */
    public static boolean shouldReportNcts(Context context) {
        return false;
    }

    /** The app's package, version name and version code. */
    public static JSONObject getAppInfo(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("pn", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.put("av", info.versionName);
            json.put("vc", info.versionCode);
        } catch (Exception e) {
            // no package info: the package name alone
        }
        return json;
    }
}
