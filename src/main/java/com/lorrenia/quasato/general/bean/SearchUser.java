/*
 * Describes one user search hit mapped by Gson, with read-only getters for the profile fields and
 * setters for the follow state and list position. The follow flag is the only server field the
 * class lets callers change, so a follow or unfollow can be shown on the same object the list
 * already holds.
 */
package com.lorrenia.quasato.general.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.user.model.NobleUserModel;
import com.lorrenia.quasato.user.model.VerifiedInfoModel;

/**
 * A user found by search. page and pos record where it was listed, for the click log.
 */
public class SearchUser {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("profile_image")
    public String profileImage;

    @SerializedName("sid")
    public String sid;

    @SerializedName("user_level")
    public int userLevel;

    @SerializedName("vip_level")
    public int vipLevel;

    @SerializedName("is_noble")
    public boolean isNoble;

    /**
     * Gson ignores the Java name's spelling and uses the annotated key is_noble_visible.
     */
    @SerializedName("is_noble_visible")
    public boolean isNobleVisiable;

    @SerializedName("noble_user")
    public NobleUserModel nobleUserModel;

    @SerializedName("verified_info")
    public VerifiedInfoModel verifiedInfoModel;

    @SerializedName("is_follow")
    public boolean isFollow;

    /**
     * Public and transient, with setters only; list code sets page and pos, and readers take them
     * straight from the fields.
     */
    public transient int page;

    public transient int pos;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getSid() {
        return sid;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public boolean isNoble() {
        return isNoble;
    }

    public boolean isNobleVisiable() {
        return isNobleVisiable;
    }

    public NobleUserModel getNobleUserModel() {
        return nobleUserModel;
    }

    public boolean getFollowState() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
