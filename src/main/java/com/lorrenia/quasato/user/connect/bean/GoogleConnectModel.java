package com.lorrenia.quasato.user.connect.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/** The body of POST /connect/google. */
@Keep
public class GoogleConnectModel extends BaseConnectModel {
    @SerializedName("extra_token")
    public String serverAuthCode;
}
