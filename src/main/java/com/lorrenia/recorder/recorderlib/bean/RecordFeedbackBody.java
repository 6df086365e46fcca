package com.lorrenia.recorder.recorderlib.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A feedback report on a recording: the song, the user, the chosen reason ids joined by commas,
 * and the device as "brand|model".
 */
public class RecordFeedbackBody {
    @SerializedName("song_id")
    public String songId;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("reason_ids")
    public String reasonIds;
    @SerializedName("device")
    public String device;

    public RecordFeedbackBody(String songId, String userId, String reasonIds, String device) {
        this.songId = songId;
        this.userId = userId;
        this.reasonIds = reasonIds;
        this.device = device;
    }
}
