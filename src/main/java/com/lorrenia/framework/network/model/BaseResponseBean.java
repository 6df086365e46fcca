package com.lorrenia.framework.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * An answer that reports its own outcome: code 0 is success, any other code comes with a message
 * to show.
 */
public class BaseResponseBean {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
