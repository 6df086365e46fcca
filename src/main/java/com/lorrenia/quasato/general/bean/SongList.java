package com.lorrenia.quasato.general.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of songs (VIP, free, recommended, mine); callback is the url of the next page.
 */
public class SongList {
    @SerializedName("callback")
    public String callback;

    @SerializedName("song_list")
    public List<Song> song_list;

    /**
     * A listed song, with whether its files are cached on the device and their size, which
     * SongCacheTransformer fills in.
     */
    public static class Song extends SongBean {
        public transient boolean mHaveCache;

        public transient String mInstrumentalSize;
    }
}
