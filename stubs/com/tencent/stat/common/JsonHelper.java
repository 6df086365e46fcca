// Stand-in for Tencent MTA (mta-sdk, not served by any registry): JSON helpers of its events.
package com.tencent.stat.common;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    /** Puts the value under the key unless it is null or empty. */
    public static void putString(JSONObject json, String key, String value) throws JSONException {
        if (value != null && value.length() > 0) {
            json.put(key, value);
        }
    }
}
