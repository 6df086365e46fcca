package com.lorrenia.quasato.comment.input.entity;

import android.text.TextUtils;

/**
 * Asks the comment input to answer a comment of a recording: the comment and its writer.
 */
public class CommentReplyEvent {

    private String recordingId;
    private String replyCommentId;
    private String replyUserId;
    private String replyUserName;

    public CommentReplyEvent(String recordingId, String replyCommentId, String replyUserId, String replyUserName) {
        this.recordingId = recordingId;
        this.replyCommentId = replyCommentId;
        this.replyUserId = replyUserId;
        this.replyUserName = replyUserName;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    /**
     * True when there is a comment to answer.
     */
    public boolean isReply() {
        return !TextUtils.isEmpty(replyCommentId);
    }
}
