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

    /**
     * The cls argument becomes the page id, and dru becomes the duration.
     */
    public PageViewEvent(Context context, String referrer, String cls, int eventId, double dru, StatSpecifyReportedInfo studObj) {
        super(context, eventId, studObj);
        this.referrer = referrer;
        this.pageId = cls;
        this.duration = dru;
    }

    @Override
    public StatActionType getActionType() {
        return StatActionType.PAGE_VIEW;
    }

    @Override
    public boolean putParams(JSONObject jsonObj) throws JSONException {
        JsonHelper.putString(jsonObj, "pi", this.pageId);
        JsonHelper.putString(jsonObj, "rf", this.referrer);
        // A negative duration leaves "du" out entirely, while zero is still sent.
        if (this.duration >= 0.0d) {
            jsonObj.put("du", this.duration);
        }
        return true;
    }
}
