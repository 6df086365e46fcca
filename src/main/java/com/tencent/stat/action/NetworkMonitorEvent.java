/*
 * Builds a network monitoring report holding the carrier operator, the app channel, and a service
 * provider that can be set after construction, and writes them under short keys.
 */
package com.tencent.stat.action;

import android.content.Context;

import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.StatUserInfo;
import com.tencent.stat.common.JsonHelper;
import com.tencent.stat.common.StatCommon;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkMonitorEvent extends StatAction {
    /**
     * Cached once per process: the first construction that finds it null looks the operator up,
     * and all later instances share that value.
     */
    private static String sOperator = null;
    private String channel = null;
    private String serviceProvider = null;

    public NetworkMonitorEvent(Context context, int eventId, StatSpecifyReportedInfo reportedInfo) {
        super(context, eventId, reportedInfo);
        // The channel is read per instance at construction, unlike the shared operator.
        this.channel = StatUserInfo.getInstance(context).getChannel();
        if (sOperator == null) {
            sOperator = StatCommon.getOperator(context);
        }
    }

    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    @Override
    public StatActionType getActionType() {
        return StatActionType.NETWORK_MONITOR;
    }

    @Override
    public boolean putParams(JSONObject jsonObj) throws JSONException {
        JsonHelper.putString(jsonObj, "op", sOperator);
        JsonHelper.putString(jsonObj, "cn", this.channel);
        // Written with a plain put, so a service provider that was never set leaves no "sp" key,
        // because org.json drops null values.
        jsonObj.put("sp", this.serviceProvider);
        return true;
    }
}
