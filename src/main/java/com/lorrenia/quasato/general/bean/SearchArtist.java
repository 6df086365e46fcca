/*
 * Describes one artist search hit. Gson fills the serialized fields, and list code fills the
 * transient page, position and suggestion flags through setters. The transient values start at 0
 * or false on each decoded object.
 */
package com.lorrenia.quasato.general.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.user.model.NobleUserModel;
import com.lorrenia.quasato.user.model.VerifiedInfoModel;

/**
 * An artist (or, when isArtist is false, a user) found by search. page, pos, recommend and
 * withSuggest record where and how it was listed, for the click log.
 */
public class SearchArtist {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("profile_image")
    public String profileImage;

    /**
     * Defaults to true, so an entry whose answer omits is_artist counts as an artist; only an
     * explicit false marks it otherwise.
     */
    @SerializedName("is_artist")
    public boolean isArtist = true;

    @SerializedName("is_noble")
    public boolean isNoble;

    @SerializedName("is_noble_visible")
    public boolean isNobleVisiable;

    @SerializedName("noble_user")
    public NobleUserModel nobleUserModel;

    @SerializedName("verified_info")
    public VerifiedInfoModel verifiedInfoModel;

    /**
     * Transient, so by default Gson neither reads nor writes it.
     */
    private transient int page;
    private transient int pos;
    private transient boolean recommend;
    private transient boolean withSuggest;

    public String getId() {
        return id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public boolean isWithSuggest() {
        return withSuggest;
    }

    public void setWithSuggest(boolean withSuggest) {
        this.withSuggest = withSuggest;
    }
}
