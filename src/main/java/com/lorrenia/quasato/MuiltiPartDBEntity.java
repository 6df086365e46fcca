/*
 * Plain data holder for one multipart-upload record: nine boxed fields, all of them nullable. It
 * has a no-argument constructor and a constructor that sets every field in declaration order.
 * Getters and setters only read and assign their fields; nothing is checked or derived, so any
 * consistency between fields rests with the callers.
 */
package com.lorrenia.quasato;

/**
 * The state of a multipart upload of a recording, kept so an interrupted upload can go on (table of MuiltiPartDBEntityDao).
 */
public class MuiltiPartDBEntity {
    private Long id;
    /**
     * Separate from id: getId/setId and getMId/setMId reach two different Long fields, so the two
     * are easy to confuse.
     */
    private Long mId;
    private String mFilePath;
    private String mUploadId;
    private String mRecordingId;
    /**
     * Boxed Long, so null stays distinct from an uploaded length of 0.
     */
    private Long mUploadedLength;
    private String mPartMapJson;
    private Long mStartTime;
    private String mVoiceUploadUrl;

    public MuiltiPartDBEntity() {
    }

    /**
     * Parameters map to fields by position. Six of them are Strings, so swapping mUploadId and
     * mRecordingId still compiles and silently stores each value in the other's field.
     */
    public MuiltiPartDBEntity(Long id, Long mId, String mFilePath, String mUploadId, String mRecordingId, Long mUploadedLength, String mPartMapJson, Long mStartTime, String mVoiceUploadUrl) {
        this.id = id;
        this.mId = mId;
        this.mFilePath = mFilePath;
        this.mUploadId = mUploadId;
        this.mRecordingId = mRecordingId;
        this.mUploadedLength = mUploadedLength;
        this.mPartMapJson = mPartMapJson;
        this.mStartTime = mStartTime;
        this.mVoiceUploadUrl = mVoiceUploadUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMId() {
        return mId;
    }

    public void setMId(Long mId) {
        this.mId = mId;
    }

    public String getMFilePath() {
        return mFilePath;
    }

    public void setMFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public String getMUploadId() {
        return mUploadId;
    }

    public void setMUploadId(String mUploadId) {
        this.mUploadId = mUploadId;
    }

    public String getMRecordingId() {
        return mRecordingId;
    }

    public void setMRecordingId(String mRecordingId) {
        this.mRecordingId = mRecordingId;
    }

    public Long getMUploadedLength() {
        return mUploadedLength;
    }

    public void setMUploadedLength(Long mUploadedLength) {
        this.mUploadedLength = mUploadedLength;
    }

    public String getMPartMapJson() {
        return mPartMapJson;
    }

    public void setMPartMapJson(String mPartMapJson) {
        this.mPartMapJson = mPartMapJson;
    }

    public Long getMStartTime() {
        return mStartTime;
    }

    public void setMStartTime(Long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getMVoiceUploadUrl() {
        return mVoiceUploadUrl;
    }

    public void setMVoiceUploadUrl(String mVoiceUploadUrl) {
        this.mVoiceUploadUrl = mVoiceUploadUrl;
    }
}
