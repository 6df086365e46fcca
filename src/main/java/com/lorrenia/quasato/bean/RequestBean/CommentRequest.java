package com.lorrenia.quasato.bean.RequestBean;

import com.google.gson.annotations.SerializedName;

/**
 * A comment posted on a recording.
 */
public class CommentRequest {
    @SerializedName("comment")
    public String comment;

    public CommentRequest(String comment) {
        this.comment = comment;
    }
}
