package com.lorrenia.quasato.comment.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the comments of a recording or a picture: the hot comments (first page only), the
 * recent ones, the total count, whether comments are open, and the link of the next page (empty
 * on the last one).
 */
public class CommentResponse {
    @SerializedName("comment_status")
    private int commentStatus;
    @SerializedName("comment_num")
    private int commentNum;
    @SerializedName("hot_comments")
    private List<CommentBean> hotComment;
    @SerializedName("comments")
    private List<CommentBean> data;
    @SerializedName("callback")
    private String callback;

    public int getCommentStatus() {
        return commentStatus;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public List<CommentBean> getHotComment() {
        return hotComment;
    }

    public List<CommentBean> getData() {
        return data;
    }

    public String getCallback() {
        return callback;
    }
}
