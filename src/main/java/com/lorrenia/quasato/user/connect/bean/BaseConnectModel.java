package com.lorrenia.quasato.user.connect.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * What connecting an outside account (Facebook, phone, Instagram...) hands to the server: the
 * account's token.
 */
@Keep
public class BaseConnectModel {
    @SerializedName("token")
    public String token;
}
