package com.lorrenia.quasato.comment.model;

/**
 * The title row above the recent comments, carrying their total.
 */
public class CommentCountTitleBean {

    private int commentCount;

    public CommentCountTitleBean(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
