package com.lorrenia.quasato.general.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A song found by search. index, page, pos, recommend, withSuggest and ktvFrom record where and
 * how it was listed, for the click log.
 */
public class SearchSong {
    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("artist")
    public String artist;

    @SerializedName("cover_image")
    public String cover_image;

    @SerializedName("description")
    public String description;

    @SerializedName("hd")
    public boolean hd;

    @SerializedName("is_vip")
    public boolean is_vip;

    @SerializedName("token_price")
    public int token_price;

    @SerializedName("show_score")
    public boolean showScore;

    private transient int index;
    private transient int page;
    private transient int pos;
    private transient boolean recommend;
    private transient boolean withSuggest;
    private transient boolean ktvFrom;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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

    public boolean isKtvFrom() {
        return ktvFrom;
    }

    public void setKtvFrom(boolean ktvFrom) {
        this.ktvFrom = ktvFrom;
    }
}
