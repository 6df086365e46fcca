/*
 * Pairs a recording id with a photo id; size stays 1 because nothing here changes it.
 */
package com.lorrenia.quasato.general.bean;

public class RecordingPhotoInfo {
    private String recording_id;
    private long photo_id;
    private int size = 1;

    public RecordingPhotoInfo(String recordingId, long photoId) {
        recording_id = recordingId;
        photo_id = photoId;
    }

}
