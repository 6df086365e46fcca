package com.lorrenia.quasato.publish.upload;

/**
 * Where and how a recording is uploaded to cloud storage; kept as JSON on the recording
 * (Recording.uploadInfo) so an interrupted upload can resume with the same upload id.
 */
public class UploadInfoBean {
    private int uploadType;
    private String recordingRemotePath;
    private String originRemotePath;
    private String recordingCacheControl;
    private String uploadId;

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public String getRecordingRemotePath() {
        return recordingRemotePath;
    }

    public void setRecordingRemotePath(String recordingRemotePath) {
        this.recordingRemotePath = recordingRemotePath;
    }

    public String getOriginRemotePath() {
        return originRemotePath;
    }

    public void setOriginRemotePath(String originRemotePath) {
        this.originRemotePath = originRemotePath;
    }

    public String getRecordingCacheControl() {
        return recordingCacheControl;
    }

    public void setRecordingCacheControl(String recordingCacheControl) {
        this.recordingCacheControl = recordingCacheControl;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
