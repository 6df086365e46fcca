package com.lorrenia.quasato.bean.RequestBean;

import com.google.gson.annotations.SerializedName;

/**
 * Marks an item of a feed (type names its kind) as not interesting.
 */
public class DislikeRequest {
    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
