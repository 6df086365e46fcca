package com.lorrenia.quasato.general.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A song tag found by search; tagType 1 opens the tag's song list. page and pos record where it
 * was listed, for the click log.
 */
public class SearchTag {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("profile_image")
    public String profileImage;

    @SerializedName("song_num")
    public int songNum;

    @SerializedName("tag_type")
    public int tagType;

    private transient int page;
    private transient int pos;

    public int getTagType() {
        return tagType;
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

    @Override
    public String toString() {
        return name;
    }
}
