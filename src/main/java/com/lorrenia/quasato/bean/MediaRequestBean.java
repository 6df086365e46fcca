package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.Recording;

/**
 * Asks where to upload a recording's media: one url, or one per part for a multipart upload.
 */
public class MediaRequestBean {
    @SerializedName("recording_id")
    public String recordingId;

    @SerializedName("media_type")
    public String mediaType;

    @SerializedName("multipart")
    public boolean multipart;

    @SerializedName("part_count")
    public int partCount;

    public MediaRequestBean(Recording recording) {
        this(recording, false, 0);
    }

    public MediaRequestBean(Recording recording, boolean multipart, int partCount) {
        this.recordingId = recording.getRecordingId();
        this.mediaType = recording.getMediaType();
        this.multipart = multipart;
        this.partCount = partCount;
    }
}
