package com.lorrenia.quasato.user.connect.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the friends of a connected account to invite.
 */
@Keep
public class InviteDataModel<T extends InviteUserModel> {
    @SerializedName("user_list")
    public List<T> inviteUserList;

    @SerializedName("total")
    public int totalInviteNum;

    /** The next page's URL, empty on the last page. */
    @SerializedName("next")
    public String loadMoreLink;
}
