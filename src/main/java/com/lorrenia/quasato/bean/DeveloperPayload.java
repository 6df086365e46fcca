package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

/**
 * What a VIP subscription carries to Google Play and back: the user who bought it.
 */
public class DeveloperPayload {
    @SerializedName("user_id")
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
