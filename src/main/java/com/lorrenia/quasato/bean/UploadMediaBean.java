package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Where a recording is uploaded to COS, with the credential to use.
 */
public class UploadMediaBean {
    @SerializedName("upload_path")
    public String uploadPath;

    @SerializedName("origin_upload_path")
    public String originUploadPath;

    @SerializedName("video_cache_control")
    public String videoCacheControl;

    @SerializedName("credential")
    public CosCredentialBean credential;
}
