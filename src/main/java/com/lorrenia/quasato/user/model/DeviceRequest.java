/*
 * Request body describing this device, filled from the constructor arguments and android.os.Build;
 * ApiService.quickLogin sends it as its body.
 */
package com.lorrenia.quasato.user.model;

import android.os.Build;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DeviceRequest {

    @SerializedName("name")
    public String name;

    @SerializedName("uuid")
    public String uuid;

    @SerializedName("notification_token")
    public String notificationToken;

    @SerializedName("device_model")
    public String deviceModel;

    @SerializedName("os_version")
    public String osVersion;

    @SerializedName("_qm2k")
    public String _qm2k;

    @SerializedName("_qm2v")
    public String _qm2v;

    /**
     * The device argument becomes uuid. name is never set here, and _qm2k and _qm2v are set to
     * null, so all three stay null unless a caller assigns them after construction.
     */
    public DeviceRequest(String device, String notificationToken) {
        uuid = device;
        this.notificationToken = notificationToken;
        // Model and OS release come from the device the app runs on, not from any argument.
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        _qm2k = null;
        _qm2v = null;
    }
}
