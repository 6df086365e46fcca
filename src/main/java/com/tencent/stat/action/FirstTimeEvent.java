/*
 * Reports a first-time occurrence: it sends everything a session environment event sends, plus app
 * info and an "ft" marker of 1, and is typed ONCE.
 */
package com.tencent.stat.action;

import android.content.Context;

import com.tencent.stat.StatSpecifyReportedInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstTimeEvent extends SessionEnvEvent {
    public FirstTimeEvent(Context context, int eventId, JSONObject customConfig, StatSpecifyReportedInfo reportedInfo) {
        super(context, eventId, customConfig, reportedInfo);
    }

    @Override
    public StatActionType getActionType() {
        return StatActionType.ONCE;
    }

    @Override
    public boolean putParams(JSONObject jsonObj) throws JSONException {
        super.putParams(jsonObj);
        addAppInfo(jsonObj);
        jsonObj.put("ft", 1);
        return true;
    }
}
