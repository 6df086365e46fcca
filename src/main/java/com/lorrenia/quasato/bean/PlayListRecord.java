/*
 * Holds a playlist parsed from JSON by Gson: its id, name, cover, view total and recording count,
 * with the recordings themselves in recording_list; the field names keep the JSON key names.
 */
package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.general.bean.Recordings;

import java.util.List;

/**
 * A server playlist of recordings.
 */
public class PlayListRecord {
    @SerializedName("playlist_id")
    public String playlist_id;

    @SerializedName("name")
    public String name;

    @SerializedName("cover_image")
    public String cover_image;

    @SerializedName("total_view")
    public long total_view;

    @SerializedName("recording_num")
    public int recording_num;

    @SerializedName("recording_list")
    public List<Recordings> recording_list;
}
