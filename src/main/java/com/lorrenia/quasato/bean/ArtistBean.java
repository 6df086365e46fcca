package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One section of the artist library page: either a list of artists or a list of labels.
 */
public class ArtistBean {
    @SerializedName("container_title")
    public String container_title;

    @SerializedName("action_url")
    public String action_url;

    @SerializedName("artist_list")
    public List<Artist> artistList;

    @SerializedName("label_list")
    public List<ArtistLabel> labelList;

    public static class Artist {
        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("profile_image")
        public String profileImage;
    }

    public static class ArtistLabel {
        @SerializedName("text")
        public String text;

        @SerializedName("url")
        public String url;
    }
}
