package com.lorrenia.quasato.publish.upload.cos;

/**
 * Progress and outcome of one CosUploader upload.
 */
public interface CosUploadListener {

    void onProgress(long progress, long max);

    void onSuccess(String accessUrl);

    void onFailure(String errorMsg, Exception e);
}
