/*
 * Holds the JSON body for replying to a comment: the reply text, the comment it answers and the
 * user replied to.
 */
package com.lorrenia.quasato.bean.RequestBean;

import com.google.gson.annotations.SerializedName;

/**
 * A reply to a comment on a recording.
 */
public class ReplyCommentRequest {
    @SerializedName("comment")
    public String comment;

    @SerializedName("comment_id")
    public String commentId;

    @SerializedName("reply_user_id")
    public String replyUserId;

    /**
     * Argument order is text, comment id, then user id.
     */
    public ReplyCommentRequest(String comment, String commentId, String replyUserId) {
        this.comment = comment;
        this.commentId = commentId;
        this.replyUserId = replyUserId;
    }
}
