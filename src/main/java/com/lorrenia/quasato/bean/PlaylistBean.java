package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The genre list; each playlist opens the web page at url.
 */
public class PlaylistBean {
    @SerializedName("playlist")
    public List<Playlist> playlist;

    public static class Playlist {
        @SerializedName("text")
        public String text;

        @SerializedName("icon")
        public String icon;

        @SerializedName("value")
        public String value;

        @SerializedName("url")
        public String url;
    }
}
