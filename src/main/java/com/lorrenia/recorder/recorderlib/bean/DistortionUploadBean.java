package com.lorrenia.recorder.recorderlib.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to the distortion upload request: where the zipped test files go.
 */
public class DistortionUploadBean {
    @SerializedName("success")
    public boolean success;
    @SerializedName("url")
    public String url;

    /**
     * True when the server granted an upload address.
     */
    public boolean isSucceed() {
        return success && url != null && !url.isEmpty();
    }

    public String getUrl() {
        return url;
    }
}
