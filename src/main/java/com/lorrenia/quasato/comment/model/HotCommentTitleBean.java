package com.lorrenia.quasato.comment.model;

/**
 * The title row above the hot comments, carrying their count.
 */
public class HotCommentTitleBean {

    private int commentCount;

    public HotCommentTitleBean(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
