package com.lorrenia.quasato.publish.upload;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrenia.framework.App;

/**
 * One publish task, keyed by the local (database) id of what is published: a recording (type 1)
 * or an image post (type 2).
 */
public class UploadTask {

    private static final String PREFS = "upload_task";
    private static final String KEY_PENDING_RECORDING = "pending_recording_id";

    /** Local database id of the recording or post. */
    public final long recordingId;
    public final String userId;
    public final int type;
    /** Id on the server, "-1" while there is none. */
    public String remoteId;
    public volatile UploadState state;
    public volatile int progress;
    /** Cover image path or url shown while the task runs. */
    public String cover;
    public String imageId;

    public UploadTask(long recordingId, String userId, int type, String remoteId, UploadState state, String cover) {
        this.recordingId = recordingId;
        this.userId = userId;
        this.type = type;
        this.remoteId = remoteId;
        this.state = state;
        this.cover = cover;
        // The newest recording task is remembered, so a failed one can be rebuilt after a restart.
        if (type == 1) {
            prefs().edit().putLong(KEY_PENDING_RECORDING, recordingId).apply();
        }
    }

    public long getId() {
        return recordingId;
    }

    public long getRecordingDbId() {
        return recordingId;
    }

    public String getUserId() {
        return userId;
    }

    public UploadState getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }

    public String getCover() {
        return cover;
    }

    public String getCoverPath() {
        return cover;
    }

    public void setCoverPath(String coverPath) {
        this.cover = coverPath;
    }

    public boolean isFinished() {
        return state == UploadState.STATE_PUBLISH_SUCCESS;
    }

    /**
     * @return the local id of the newest recording given to a task, -1 when there is none
     */
    public static long getPendingRecordingId() {
        return prefs().getLong(KEY_PENDING_RECORDING, -1);
    }

    private static SharedPreferences prefs() {
        return App.INSTANCE.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
