package com.lorrenia.quasato.comment.input.entity;

/**
 * Asks the comment input to write a plain comment (not a reply) on a recording.
 */
public class CommentCommonEvent {

    private String recordingId;

    public CommentCommonEvent(String recordingId) {
        this.recordingId = recordingId;
    }

    public String getRecordingId() {
        return recordingId;
    }
}
