// Stand-in for Tencent MTA (mta-sdk, not served by any registry): the base of its events; an
// event encodes itself to JSON and is never sent anywhere.
package com.tencent.stat.action;

import android.content.Context;

import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.StatUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StatAction {
    protected Context context;
    protected int eventId;
    protected long timestamp;
    protected StatUserInfo userInfo;
    protected StatSpecifyReportedInfo reportedInfo;

    public StatAction(Context context, int eventId, StatSpecifyReportedInfo studObj) {
        this.context = context;
        this.eventId = eventId;
        this.reportedInfo = studObj;
        this.timestamp = System.currentTimeMillis() / 1000;
        this.userInfo = StatUserInfo.getInstance(context);
    }

    public abstract StatActionType getActionType();

    public abstract boolean putParams(JSONObject jsonObj) throws JSONException;

    public Context getContext() {
        return context;
    }

    /** The event as JSON: its type, id, time and own params. */
    public String toJsonString() {
        try {
            JSONObject json = new JSONObject();
            json.put("et", getActionType().getValue());
            json.put("ei", eventId);
            json.put("ts", timestamp);
            putParams(json);
            return json.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
