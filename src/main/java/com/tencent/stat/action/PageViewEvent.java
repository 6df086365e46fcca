/*
 * Describes one page view from the page id, referrer and duration given at construction, and
 * writes them under short keys.
 */
package com.tencent.stat.action;

import android.content.Context;

import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.common.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PageViewEvent extends StatAction {
    double duration = 0.0d;
    String pageId;
    String referrer;

    public PageViewEvent(Context context, String referrer, String pageId, int eventId, double duration, StatSpecifyReportedInfo reportedInfo) {
        super(context, eventId, reportedInfo);
        this.referrer = referrer;
        this.pageId = pageId;
        this.duration = duration;
    }

    @Override
    public StatActionType getActionType() {
        return StatActionType.PAGE_VIEW;
    }

    @Override
    public boolean putParams(JSONObject jsonObj) throws JSONException {
        JsonHelper.putString(jsonObj, "pi", this.pageId);
        JsonHelper.putString(jsonObj, "rf", this.referrer);
        // A negative duration leaves out "du", and so does NaN, since NaN >= 0 is false; that also
        // keeps put from throwing on a non-finite double. For example, 2.5 is sent as du 2.5,
        // while -1 sends nothing.
        if (this.duration >= 0.0d) {
            jsonObj.put("du", this.duration);
        }
        return true;
    }
}
