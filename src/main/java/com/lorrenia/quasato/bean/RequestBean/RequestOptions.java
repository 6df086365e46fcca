package com.lorrenia.quasato.bean.RequestBean;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a notification update: whether the notification was read (opened).
 */
public class RequestOptions {
    @SerializedName("read")
    public boolean read;

    public RequestOptions(boolean read) {
        this.read = read;
    }
}
