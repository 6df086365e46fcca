package com.lorrenia.quasato.user.connect.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/** The body of POST /connect/twitter. */
@Keep
public class TwitterConnectModel extends BaseConnectModel {
    @SerializedName("twitter_id")
    public long twitterId;

    @SerializedName("secret")
    public String secret;
}
