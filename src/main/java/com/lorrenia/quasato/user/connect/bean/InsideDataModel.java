package com.lorrenia.quasato.user.connect.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of GET /friending/{type}: the friends of a connected account who are on the app.
 */
@Keep
public class InsideDataModel {
    @SerializedName("user_list")
    public List<InsideUserModel> insideUserList;

    @SerializedName("total")
    public int totalFriendsNum;

    /** The next page's URL, empty on the last page. */
    @SerializedName("next")
    public String loadMoreLink;
}
