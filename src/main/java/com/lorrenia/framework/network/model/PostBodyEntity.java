package com.lorrenia.framework.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of a POST whose only content is whether the server accepted it.
 */
public class PostBodyEntity {
    @SerializedName("success")
    public boolean success;

    public boolean isSuccess() {
        return success;
    }
}
