/*
 * A single process-wide instance stores each UploadRecord as a JSON string in a private
 * SharedPreferences file, keyed by the record id written in decimal. find parses that string back
 * into a record, save overwrites it and delete removes it.
 */
package com.lorrenia.quasato.publish.upload2;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.App;

/**
 * Keeps the UploadRecord of each multipart upload on disk, as JSON by local record id, so an upload
 * resumes after the process dies.
 */
public class UploadRecordManager {

    private static final UploadRecordManager INSTANCE = new UploadRecordManager();

    private UploadRecordManager() {
    }

    public static UploadRecordManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return App.INSTANCE.getSharedPreferences("multipart_upload_records", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored under the id, so a caller must handle a first upload
     * with no record.
     */
    public synchronized UploadRecord find(long recordId) {
        String json = prefs().getString(String.valueOf(recordId), null);
        return json == null ? null : JsonUtils.fromJson(json, UploadRecord.class);
    }

    public synchronized void save(UploadRecord record) {
        // apply changes the in-memory preferences at once and writes them to disk in the
        // background, so a find right after a save already sees the new JSON.
        prefs().edit().putString(String.valueOf(record.getRecordId()), JsonUtils.toJson(record)).apply();
    }

    public synchronized void delete(UploadRecord record) {
        // Only the record's id is used, so any record with the same id removes the stored entry.
        prefs().edit().remove(String.valueOf(record.getRecordId())).apply();
    }
}
