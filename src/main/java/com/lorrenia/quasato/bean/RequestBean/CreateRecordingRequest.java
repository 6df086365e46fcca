/*
 * Builds the JSON body, through Gson field names, that creates a recording on the server. The
 * constructor sets the song, session and publishing fields; update then copies the fields taken
 * from a Recording. A caller that skips update sends their defaults: zero numbers, false for
 * public, and null strings, which Gson leaves out unless it is set to serialize nulls.
 */
package com.lorrenia.quasato.bean.RequestBean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.Recording;

/**
 * Creates the server side of a recording made on the device, before its media is uploaded.
 * duration is in seconds.
 */
public class CreateRecordingRequest {
    @SerializedName("sing_complete")
    public int singComplete;

    @SerializedName("song_id")
    public String songId;

    @SerializedName("duration")
    public int duration;

    @SerializedName("recording_type")
    public int recordingType;

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("last_song_id")
    public String lastSongId;

    @SerializedName("act_id")
    public String actId;

    @SerializedName("cover")
    public String cover;

    @SerializedName("description")
    public String description;

    @SerializedName("hashtags")
    public String hashtags;

    @SerializedName("mentions")
    public String mentions;

    @SerializedName("location")
    public String location;

    @SerializedName("extra_info")
    public String extraInfo;

    @SerializedName("media_type")
    public String mediaType;

    @SerializedName("start_recording_id")
    public String startRecordingId;

    @SerializedName("grade")
    public String grade;

    /**
     * score is an int while grade is a String; both are filled only by update.
     */
    @SerializedName("score")
    public int score;

    @SerializedName("record_mode")
    public int recordMode;

    /**
     * Sent under the JSON key public, which cannot be a Java field name.
     */
    @SerializedName("public")
    public boolean isPublic;

    /**
     * Takes thirteen values in a fixed order, several of them Strings next to each other, so
     * swapped arguments still compile; check the order against the field list.
     */
    public CreateRecordingRequest(int singComplete, String songId, int duration, int recordingType, String deviceId,
                                  String lastSongId, String actId, String cover, String description, String hashtags,
                                  String mentions, String location, String extraInfo) {
        this.singComplete = singComplete;
        this.songId = songId;
        this.duration = duration;
        this.recordingType = recordingType;
        this.deviceId = deviceId;
        this.lastSongId = lastSongId;
        this.actId = actId;
        this.cover = cover;
        this.description = description;
        this.hashtags = hashtags;
        this.mentions = mentions;
        this.location = location;
        this.extraInfo = extraInfo;
    }

    /**
     * Adds how the recording was made: its media type, the collab it joins, its grade and score,
     * the record mode and whether it is public.
     */
    public void update(Recording recording) {
        // Overwrites these six fields on each call, so the last Recording passed wins; a null
        // recording throws a NullPointerException here.
        mediaType = recording.getMediaType();
        startRecordingId = recording.getStartRecordingId();
        grade = recording.getGrade();
        score = recording.getScore();
        recordMode = recording.getRecordMode();
        isPublic = recording.isPublic();
    }
}
