package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of the playlist detail request; only type "playlist" holds a playlist.
 */
public class PlayListContainerBean {
    @SerializedName("type")
    public String type;

    @SerializedName("playlist")
    public PlayListRecord playlist;

    public boolean isPlayList() {
        return "playlist".equals(type);
    }
}
