package com.lorrenia.quasato.user.connect.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/** A Twitter follower to invite. */
@Keep
public class TwitterInviteModel extends InviteUserModel {
    @SerializedName("screen_name")
    public String twitterName;

    @SerializedName("profile_image")
    public String twitterAvatar;
}
