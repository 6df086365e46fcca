package com.lorrenia.quasato.general.placeholder;

/**
 * Posted when creating the server side of a local recording, the first step of its publish, has
 * ended: publishId is the local id, recordingId the server's (null on failure). A failure also
 * carries errorCode (the code and detail) and errorMessage (the step that failed).
 */
public class CreateRecordingEvent {
    public final long publishId;
    private final String recordingId;
    private final boolean success;
    public String errorCode;
    public String errorMessage;

    public CreateRecordingEvent(long publishId, String recordingId, boolean success) {
        this.publishId = publishId;
        this.recordingId = recordingId;
        this.success = success;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public boolean isSuccess() {
        return success;
    }
}
