package com.lorrenia.quasato.user.connect.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/** A contact to invite by text message. */
@Keep
public class ContactsInviteModel extends InviteUserModel {
    @SerializedName("phone")
    public String phoneNumber;
}
