package com.lorrenia.quasato.general.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One shown medal and its place, as sent when the user reorders the medals on the profile.
 */
public class MedalItem {
    @SerializedName("user_medal_id")
    private String id;

    @SerializedName("sort")
    private int sort;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
