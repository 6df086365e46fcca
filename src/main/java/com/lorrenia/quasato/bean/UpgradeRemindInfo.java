package com.lorrenia.quasato.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The last upgrade version the user was reminded of, kept as JSON by AppPreferences. A forced
 * upgrade is always shown; an optional one only once per version.
 */
public class UpgradeRemindInfo {
    @SerializedName("version")
    public String version;

    @SerializedName("remind_time")
    public long remindTime;

    public boolean shouldRemind(boolean force, String version) {
        return force || !TextUtils.equals(this.version, version);
    }

    public void update(String version) {
        this.version = version;
        this.remindTime = System.currentTimeMillis();
    }
}
