package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.publish.upload2.UploadRecord;

/**
 * Tells the server that the parts of a multipart upload are all uploaded (status 1).
 */
public class NotifyUploadRequest {
    @SerializedName("upload_id")
    public String uploadId;

    @SerializedName("status")
    public int status;

    public NotifyUploadRequest(UploadRecord uploadRecord, int status) {
        this.uploadId = uploadRecord.getUploadId();
        this.status = status;
    }
}
