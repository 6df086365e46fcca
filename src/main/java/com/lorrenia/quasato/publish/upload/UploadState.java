package com.lorrenia.quasato.publish.upload;

/**
 * States a recording's publish task passes through: composing (saving) the file, then publishing
 * (uploading) it.
 */
public enum UploadState {
    STATE_INIT,
    STATE_SAVING,
    STATE_SAVE_SUCCESS,
    STATE_SAVE_FAILED,
    STATE_PUBLISHING,
    STATE_PUBLISH_SUCCESS,
    STATE_PUBLISH_FAILED;

    /** Still on its way: created, composing, composed or uploading. */
    public boolean isPublishing() {
        return this == STATE_INIT || this == STATE_SAVING || this == STATE_SAVE_SUCCESS || this == STATE_PUBLISHING;
    }

    public boolean isSuccess() {
        return this == STATE_PUBLISH_SUCCESS;
    }

    public boolean isFailed() {
        return this == STATE_SAVE_FAILED || this == STATE_PUBLISH_FAILED;
    }
}
