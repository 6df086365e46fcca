package com.lorrenia.quasato.user.connect.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.user.model.VerifiedInfoModel;

/**
 * A friend from a connected account (contacts, Facebook...) who is already on the app.
 */
@Keep
public class InsideUserModel {
    @SerializedName("id")
    public String id;

    @SerializedName("stage_name")
    public String username;

    /** The friend's name in the connected account, e.g. the contact's name. */
    @SerializedName("external_name")
    public String externalName;

    @SerializedName("profile_image")
    public String avatarUrl;

    @SerializedName("is_follow")
    public boolean isFollow;

    @SerializedName("is_invite")
    public boolean isInvite;

    @SerializedName("v_info")
    public VerifiedInfoModel verifiedInfoModel;

    @SerializedName("vip_level")
    public int vipLevel;
}
