package com.lorrenia.quasato.user.connect.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/** The body of POST /connect/facebook. */
@Keep
public class FacebookConnectModel extends BaseConnectModel {
    @SerializedName("user_id")
    public String userId;
}
