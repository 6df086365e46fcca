package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Body that makes a recording public or private.
 */
public class RecordingPublicBean {
    @SerializedName("public")
    public boolean isPublic;

    public RecordingPublicBean(boolean isPublic) {
        this.isPublic = isPublic;
    }
}
