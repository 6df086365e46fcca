package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Where to upload a recording's media: upload_url for a single upload, or recording.urls (by part
 * number) under recording.upload_id for a multipart one.
 */
public class UploadMediaResponse {
    @SerializedName("upload_url")
    public String upload_url;

    @SerializedName("origin_upload_url")
    public String origin_upload_url;

    @SerializedName("recording")
    public MultipartUpload recording;

    public static class MultipartUpload {
        @SerializedName("upload_id")
        public String upload_id;

        @SerializedName("urls")
        public Map<String, String> urls;
    }
}
