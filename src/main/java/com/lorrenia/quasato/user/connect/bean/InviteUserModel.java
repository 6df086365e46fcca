package com.lorrenia.quasato.user.connect.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A friend of a connected account who is not on the app yet, to invite.
 */
@Keep
public class InviteUserModel {
    @SerializedName("is_invite")
    public boolean isInvite;

    /** The friend's name in the connected account. */
    @SerializedName("external_name")
    public String externalName;

    /** Which placeholder colour the friend's letter avatar takes. */
    public int avatarColorPosition;
}
