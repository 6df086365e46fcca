package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of a playlist's songs; callback is the url of the next page.
 */
public class PlayListSongs {
    @SerializedName("callback")
    public String callback;

    @SerializedName("song_list")
    public List<SongLists> song_list;

    public static class SongLists {
        @SerializedName("id")
        public String id;

        @SerializedName("title")
        public String title;

        @SerializedName("artist")
        public String artist;

        @SerializedName("description")
        public String description;

        @SerializedName("cover_image")
        public String cover_image;

        @SerializedName("sing_count")
        public int sing_count;

        @SerializedName("is_vip")
        public boolean is_vip;

        @SerializedName("token_price")
        public int token_price;

        @SerializedName("show_score")
        public boolean showScore;
    }
}
