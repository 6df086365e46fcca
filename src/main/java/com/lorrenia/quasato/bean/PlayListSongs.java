package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.general.bean.SongBean;

import java.util.List;

/**
 * A page of a playlist's songs; callback is the url of the next page.
 */
public class PlayListSongs {
    @SerializedName("callback")
    public String callback;

    @SerializedName("song_list")
    public List<SongLists> song_list;

    /** A song of the playlist: the same fields as any song, so it opens the song menu as one. */
    public static class SongLists extends SongBean {
    }
}
