package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Temporary COS upload credentials. Times are in seconds of the server clock; updateTime records
 * the difference to the local clock so getCurrentCorrectedTime reads the server's time.
 */
public class CosCredentialBean {
    @SerializedName("tmp_secret_id")
    public String tmpSecretId;

    @SerializedName("tmp_secret_key")
    public String tmpSecretKey;

    @SerializedName("session_token")
    public String sessionToken;

    @SerializedName("start_time")
    public long signStartTime;

    @SerializedName("expired_time")
    public long expiredTime;

    @SerializedName("bucket")
    public String bucket;

    @SerializedName("app_id")
    public String appId;

    @SerializedName("region")
    public String region;

    /**
     * Server time minus local time at updateTime, in seconds.
     */
    @SerializedName("time_offset")
    public long timeOffset;

    public void updateTime() {
        timeOffset = signStartTime - System.currentTimeMillis() / 1000;
    }

    public long getCurrentCorrectedTime() {
        return System.currentTimeMillis() / 1000 + timeOffset;
    }
}
