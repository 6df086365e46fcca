package com.lorrenia.quasato.bean.RequestBean;

import com.google.gson.annotations.SerializedName;

/**
 * Reports a share of a recording, with the text that was shared.
 */
public class ShareContentRequest {
    @SerializedName("content")
    public String content;

    public ShareContentRequest(String content) {
        this.content = content;
    }
}
