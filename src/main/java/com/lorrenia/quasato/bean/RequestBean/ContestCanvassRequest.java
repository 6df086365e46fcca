package com.lorrenia.quasato.bean.RequestBean;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the server to tell the user's friends about a contest recording, for votes.
 */
public class ContestCanvassRequest {
    @SerializedName("recording_id")
    public String recordingId;

    public ContestCanvassRequest(String recordingId) {
        this.recordingId = recordingId;
    }
}
