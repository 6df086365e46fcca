package com.lorrenia.quasato.comment.input.entity;

/**
 * A comment was reported; when the reporter also asked to remove it, the comment list deletes it.
 */
public class CommentReportEvent {

    private final boolean delete;
    private final String commentId;

    public CommentReportEvent(boolean delete, String commentId) {
        this.delete = delete;
        this.commentId = commentId;
    }

    public boolean shouldDelete() {
        return delete;
    }

    public String getCommentId() {
        return commentId;
    }
}
