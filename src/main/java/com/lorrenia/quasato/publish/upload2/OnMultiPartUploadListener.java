/*
 * Each step of a multipart upload run has a success callback and a failure callback: preparing,
 * getting the part URLs, sending one part, the whole upload, and telling the server. Progress has
 * its own callback, as a whole number.
 */
package com.lorrenia.quasato.publish.upload2;

import java.util.Map;

/**
 * Steps of a MultipartFileUploader run, each for the local recording id.
 */
public interface OnMultiPartUploadListener {

    void onPrepareFailed(long recordID, String msg);

    void onUploadUrlsReceived(long recordID, String key, Map<String, String> multipartUrls);

    void onGetUploadUrlFailed(long recordID, String errorCode, String msg);

    void onPartUploaded(long recordID, String key);

    void onPartUploadFailed(long recordID, String key, String msg);

    void onUploadSuccess(long recordID, long startTime);

    void onUploadFailed(long recordID, String msg, long startTime);

    void onNotifyServerSuccess(long recordID, String originPath);

    void onNotifyServerFailed(long recordID, String msg);

    void onUploadProgress(long recordID, int progress);
}
