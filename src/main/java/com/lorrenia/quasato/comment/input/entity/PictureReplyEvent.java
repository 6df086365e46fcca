package com.lorrenia.quasato.comment.input.entity;

import android.text.TextUtils;

/**
 * Asks the comment input to answer a comment of a picture: the comment and its writer.
 */
public class PictureReplyEvent {

    private String pictureId;
    private String replyCommentId;
    private String replyUserId;
    private String replyUserName;

    public PictureReplyEvent(String pictureId, String replyCommentId, String replyUserId, String replyUserName) {
        this.pictureId = pictureId;
        this.replyCommentId = replyCommentId;
        this.replyUserId = replyUserId;
        this.replyUserName = replyUserName;
    }

    public String getPictureId() {
        return pictureId;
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
