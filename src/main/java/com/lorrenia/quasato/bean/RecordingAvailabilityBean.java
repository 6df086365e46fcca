package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Whether a recording can still be played.
 */
public class RecordingAvailabilityBean {
    @SerializedName("recording_id")
    public String recordingId;

    @SerializedName("valid")
    public boolean valid;
}
