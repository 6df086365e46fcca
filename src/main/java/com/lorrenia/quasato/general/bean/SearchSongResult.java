/*
 * Gson-mapped song search response; its suggestion check and its recommendation check both depend
 * on the songs list being non-empty.
 */
package com.lorrenia.quasato.general.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchSongResult {
    @SerializedName("songs")
    public List<SearchSong> songs;

    @SerializedName("rec_songs")
    public List<SearchSong> recSongs;

    @SerializedName("suggest")
    public List<String> suggest;

    public boolean hasSuggest() {
        return hasSongs() && suggest != null && suggest.size() > 0 && !TextUtils.isEmpty(suggest.get(0));
    }

    public boolean isRecResult() {
        return hasRecSongs();
    }

    /**
     * Recommended songs count only when regular songs are present too; with songs empty this
     * returns false even if recSongs has entries.
     */
    public boolean hasRecSongs() {
        return hasSongs() && recSongs != null && recSongs.size() > 0;
    }

    public boolean hasSongs() {
        return songs != null && songs.size() > 0;
    }
}
