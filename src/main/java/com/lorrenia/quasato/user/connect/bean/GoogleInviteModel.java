package com.lorrenia.quasato.user.connect.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/** A Google contact to invite by e-mail. */
@Keep
public class GoogleInviteModel extends InviteUserModel {
    @SerializedName("email")
    public String emailAddress;
}
