/*
 * Holds one ranked user parsed from JSON by Gson: profile and level data, follow and verification
 * flags, the starlight total, and the noble, name color and portrait pendant models that decorate
 * the entry.
 */
package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.user.model.NobleUserModel;
import com.lorrenia.quasato.user.model.PortraitPendantInfo;
import com.lorrenia.quasato.user.model.UserNameColorModel;
import com.lorrenia.quasato.user.model.VerifiedInfoModel;

/**
 * A user on a gift ranking, with the starlight they gave.
 */
public class RankUserBean {
    @SerializedName("id")
    public String id;

    @SerializedName("profile_image")
    public String profileImage;

    @SerializedName("stage_name")
    public String stageName;

    @SerializedName("is_vip")
    public boolean isVip;

    @SerializedName("vip_level")
    public int vipLevel;

    @SerializedName("user_level")
    public int userLevel;

    @SerializedName("is_follow")
    public boolean isFollow;

    @SerializedName("is_verified")
    public boolean isVerified;

    @SerializedName("verified_info")
    public VerifiedInfoModel verifiedInfoModel;

    /**
     * Starlight given, held as a long so totals past the int range still fit.
     */
    @SerializedName("starlight")
    public long starlight;

    @SerializedName("is_noble")
    public boolean isNoble;

    /**
     * Maps is_noble_visible; the field name keeps its own spelling, so code that reads it must use
     * isNobleVisiable.
     */
    @SerializedName("is_noble_visible")
    public boolean isNobleVisiable;

    @SerializedName("noble_user")
    public NobleUserModel nobleUserModel;

    @SerializedName("user_name_color")
    public UserNameColorModel userNameColorModel;

    @SerializedName("portrait_pendant")
    public PortraitPendantInfo portraitPendantInfo;
}
