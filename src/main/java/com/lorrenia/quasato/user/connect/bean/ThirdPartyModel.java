package com.lorrenia.quasato.user.connect.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One outside account the user can connect: its name, whether it is connected and under which
 * name.
 */
@Keep
public class ThirdPartyModel {
    @SerializedName("app_name")
    public String appName;

    @SerializedName("status")
    public int accountStatus;

    @SerializedName("external_name")
    public String externalName;
}
