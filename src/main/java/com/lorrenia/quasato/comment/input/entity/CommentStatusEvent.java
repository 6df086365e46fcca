package com.lorrenia.quasato.comment.input.entity;

/**
 * The comments of a recording were opened (status 0) or closed (status 1).
 */
public class CommentStatusEvent {

    public final String recordingId;
    public final int commentStatus;

    public CommentStatusEvent(String recordingId, int commentStatus) {
        this.recordingId = recordingId;
        this.commentStatus = commentStatus;
    }
}
