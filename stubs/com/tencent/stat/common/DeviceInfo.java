// Stand-in for Tencent MTA (mta-sdk, not served by any registry): the device facts a session
// event carries, read from Android's Build.
package com.tencent.stat.common;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class DeviceInfo {
    private final String model = Build.MODEL;
    private final String manufacturer = Build.MANUFACTURER;
    private final int sdk = Build.VERSION.SDK_INT;
    private final String language;

    public DeviceInfo(Context context) {
        language = Locale.getDefault().getLanguage();
    }

    public void encode(JSONObject json, Thread thread) throws JSONException {
        json.put("md", model);
        json.put("mf", manufacturer);
        json.put("ov", String.valueOf(sdk));
        json.put("lg", language);
        if (thread != null) {
            json.put("thn", thread.getName());
        }
    }
}
