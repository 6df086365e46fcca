package com.lorrenia.quasato.bean.recommend;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * An artist the user opened from search, kept by RecommendArtistCache and shown as a
 * recommendation. Two entries are the same artist when their ids match.
 */
public class RecommendArtist {
    @SerializedName("id")
    public String id;

    @SerializedName("profile_image")
    public String profileImage;

    @SerializedName("name")
    public String name;

    public RecommendArtist() {
    }

    public RecommendArtist(String id, String profileImage, String name) {
        this.id = id;
        this.profileImage = profileImage;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RecommendArtist)) return false;
        return TextUtils.equals(id, ((RecommendArtist) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
