/*
 * Builds the session environment report from a DeviceInfo made from the Context at construction,
 * plus an optional custom config, the user type and a few flags. Subclasses such as FirstTimeEvent
 * call this putParams first and then add their own keys, using addAppInfo for the app block.
 */
package com.tencent.stat.action;

import android.content.Context;

import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.common.DeviceInfo;
import com.tencent.stat.common.StatCommon;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionEnvEvent extends StatAction {
    /**
     * Process-wide flag: it starts at 1, and the first putParams call on any SessionEnvEvent or
     * subclass clears it.
     */
    private static int sFirstSession = 1;
    private JSONObject customConfig = null;
    private DeviceInfo deviceInfo;

    public SessionEnvEvent(Context context, int eventId, JSONObject customConfig, StatSpecifyReportedInfo reportedInfo) {
        super(context, eventId, reportedInfo);
        this.deviceInfo = new DeviceInfo(context);
        this.customConfig = customConfig;
    }

    @Override
    public StatActionType getActionType() {
        return StatActionType.SESSION_ENV;
    }

    @Override
    public boolean putParams(JSONObject jsonObj) throws JSONException {
        // "hs" is only sent with the first session env event of the process
        if (sFirstSession == 1) {
            jsonObj.put("hs", sFirstSession);
            sFirstSession = 0;
        }
        // userInfo and context are inherited from StatAction; "ut" is written only when user info
        // is present.
        if (this.userInfo != null) {
            jsonObj.put("ut", this.userInfo.getUserType());
        }
        if (this.customConfig != null) {
            jsonObj.put("cfg", this.customConfig);
        }
        if (StatCommon.shouldReportNcts(this.context)) {
            jsonObj.put("ncts", 1);
        }
        // Device fields are written last, into the same object, after the optional keys above.
        this.deviceInfo.encode(jsonObj, null);
        return true;
    }

    /**
     * Any failure while building app info is swallowed, so the event is still sent, only without
     * an "app" key.
     */
    protected void addAppInfo(JSONObject json) {
        try {
            json.put("app", StatCommon.getAppInfo(this.context));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
