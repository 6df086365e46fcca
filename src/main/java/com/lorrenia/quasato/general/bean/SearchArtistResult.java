/*
 * Gson-mapped artist search response holding found artists, recommended artists and suggestion
 * strings. Both the suggestion check and the recommendation check first require a non-empty
 * artists list.
 */
package com.lorrenia.quasato.general.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchArtistResult {
    @SerializedName("artists")
    public List<SearchArtist> artists;

    @SerializedName("rec_artists")
    public List<SearchArtist> recArtists;

    @SerializedName("suggest")
    public List<String> suggest;

    /**
     * True only when artists is non-empty and the first suggestion is non-empty; later suggestions
     * are not checked.
     */
    public boolean hasSuggest() {
        return hasSingers() && suggest != null && suggest.size() > 0 && !TextUtils.isEmpty(suggest.get(0));
    }

    public boolean isRecResult() {
        return hasRecSingers();
    }

    private boolean hasRecSingers() {
        return hasSingers() && recArtists != null && recArtists.size() > 0;
    }

    private boolean hasSingers() {
        return artists != null && artists.size() > 0;
    }
}
