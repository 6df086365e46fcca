/*
 * Sends one download event to EventLogger, tagged recording and info, carrying the song id and
 * error code of a failed resource download.
 */
package com.lorrenia.quasato.general.recorder.reporting;

import com.lorrenia.framework.log.EventLogger;

import java.util.HashMap;

/**
 * 上报录音过程中的资源下载失败
 */
public class RecordingErrorReporter {
    public static void reportError(String songId, String errorCode) {
        HashMap<String, Object> value = new HashMap<String, Object>();
        value.put("song_id", songId);
        value.put("errorType", errorCode);
        EventLogger.getInstance().trackDownload("recording", "info", null, value);
    }
}
