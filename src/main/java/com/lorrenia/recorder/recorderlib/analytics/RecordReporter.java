/*
 * Builds analytics events for the recording, preview and distortion flows and hands each one to
 * the shared EventLogger singleton. Most methods pack their arguments into a new map of string
 * keys and make one EventLogger call, choosing click, view, show, visit or a dedicated audio-error
 * or latency call. The class has no fields, so methods keep no state between calls and can run in
 * any order. Booleans go out either as 1/0 integers or as raw booleans depending on the key, and
 * several events stamp the device's Build.ID. resolveMediaType produces the media_type string that
 * the song-related methods take as logRecordType.
 */
package com.lorrenia.recorder.recorderlib.analytics;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.quasato.audio.parms.SMRecordVars;

import java.util.HashMap;
import java.util.Map;

public class RecordReporter {

    /**
     * Sends the song keys plus orientation, where isVertical becomes the status string vertical or
     * horizontal; reportRecordDetail uses the same mapping under the same key.
     */
    public static void reportRecordOrientation(String screenName, String action, String loc, String songId, int version, String logRecordType, boolean isVertical) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", songId);
        params.put("index", version);
        params.put("media_type", logRecordType);
        params.put("status", isVertical ? "vertical" : "horizontal");
        EventLogger.getInstance().trackClick(screenName, action, loc, params);
    }

    /**
     * Reports the end of a recording. beauty_enable and vocie_back are sent as 1 or 0, so a true
     * ear-back flag gives vocie_back=1, while pitch_effect and both lengths pass through as given.
     */
    public static void logRecordFinish(String screenName,
                                          String action,
                                          String loc,
                                          String songId,
                                          int version,
                                          String logRecordType,
                                          String finishType,
                                          long songLength,
                                          long recordLength,
                                          String filter,
                                          boolean beauty_enable,
                                          int pitch_effect,
                                          boolean isEarBackEnable) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", songId);
        params.put("index", version);
        params.put("media_type", logRecordType);
        params.put("finish_type", finishType);
        params.put("song_length", songLength);
        params.put("recording_length", recordLength);
        params.put("filter", filter);
        params.put("beauty_enable", beauty_enable ? 1 : 0);
        params.put("pitch_effect", pitch_effect);
        params.put("vocie_back", isEarBackEnable ? 1 : 0);
        EventLogger.getInstance().trackClick(screenName,
                action,
                loc,
                params);
    }

    /**
     * Sends only the three song keys song_id, index and media_type; logPreludeSkip and
     * logLyricDrag build exactly the same map and differ only in the action the caller passes.
     */
    public static void logEvent(String screenName, String action, String loc, String songId, int version, String logRecordType) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", songId);
        params.put("index", version);
        params.put("media_type", logRecordType);
        EventLogger.getInstance().trackClick(screenName,
                action,
                loc,
                params);
    }

    /**
     * Merges song keys, publishing choices, lengths, latency settings and effect state into one
     * click. camera, public, cover_change and description keep the ints given, beauty and ear-back
     * become 1 or 0, but is_user_adjust_latency, adjust_reverb and adjust_roomsize stay booleans
     * and the reverb and room size values stay floats, so consumers must read both forms.
     */
    public static void reportRecordDetail(String screenName,
                                          String action,
                                          String loc,
                                          String songId,
                                          int version,
                                          String logRecordType,

                                          String filter,
                                          String audioEffect,
                                          int camera,
                                          int visualPublic,
                                          int isCoverChange,
                                          int hasDescription,
                                          long songLength,
                                          long recordLength,
                                          String type,
                                          int bufferSize,
                                          int latencyFromServer,
                                          int localLatency,
                                          boolean isUserAdjustLatencyTime,
                                          boolean isVertical,
                                          boolean beautyEnable,
                                          int pitchEffect,
                                          boolean isEarBackEnable,
                                          boolean isCustomEffectParamOfReverbAdjust,
                                          float customEffectParamOfReverb,
                                          boolean isCustomEffectParamOfRoomsizeAdjust,
                                          float customEffectParamOfRoomsize) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", songId);
        params.put("index", version);
        params.put("media_type", logRecordType);

        params.put("filter", filter);
        params.put("audio_effect", audioEffect);
        params.put("camera", camera);
        params.put("public", visualPublic);
        params.put("cover_change", isCoverChange);
        params.put("description", hasDescription);
        params.put("song_length", songLength);
        params.put("recording_length", recordLength);
        // The type argument is stored under the reason key, as in reportLatencyResult.
        params.put("reason", type);
        // Build.ID is read from the device at call time, so each event carries the system build
        // the latency values were measured on.
        params.put("build_id", Build.ID);
        params.put("buffer_size", bufferSize);
        params.put("latency_time_from_server", latencyFromServer);
        params.put("latency_time", localLatency);
        params.put("is_user_adjust_latency", isUserAdjustLatencyTime);
        params.put("status", isVertical ? "vertical" : "horizontal");
        params.put("beauty_enable", beautyEnable ? 1 : 0);
        params.put("pitch_effect", pitchEffect);
        params.put("vocie_back", isEarBackEnable ? 1 : 0);
        params.put("adjust_reverb", isCustomEffectParamOfReverbAdjust);
        params.put("reverb_value", customEffectParamOfReverb);
        params.put("adjust_roomsize", isCustomEffectParamOfRoomsizeAdjust);
        params.put("roomsize_value", customEffectParamOfRoomsize);
        EventLogger.getInstance().trackClick(screenName,
                action,
                loc,
                params);
    }

    /**
     * Shares the latency and effect keys of reportRecordDetail but has no song keys, orientation,
     * pitch or ear-back; it adds the result string, and filterName is stored under filter.
     */
    public static void reportLatencyResult(String screenName, String action, String loc, String result, String type, int bufferSize, int latencyFromServer, int localLatency, boolean isUserAdjustLatencyTime,
                                           String filterName,
                                           boolean beauty_enable,
                                           boolean isCustomEffectParamOfReverbAdjust,
                                           float customEffectParamOfReverb,
                                           boolean isCustomEffectParamOfRoomsizeAdjust,
                                           float customEffectParamOfRoomsize) {
        Map<String, Object> params = new HashMap<>();
        params.put("result", result);
        params.put("reason", type);
        params.put("build_id", Build.ID);
        params.put("buffer_size", bufferSize);
        params.put("latency_time_from_server", latencyFromServer);
        params.put("latency_time", localLatency);
        params.put("is_user_adjust_latency", isUserAdjustLatencyTime);
        params.put("filter", filterName);
        params.put("beauty_enable", beauty_enable ? 1 : 0);
        params.put("adjust_reverb", isCustomEffectParamOfReverbAdjust);
        params.put("reverb_value", customEffectParamOfReverb);
        params.put("adjust_roomsize", isCustomEffectParamOfRoomsizeAdjust);
        params.put("roomsize_value", customEffectParamOfRoomsize);
        EventLogger.getInstance().trackClick(screenName,
                action,
                loc,
                params);
    }

    /**
     * Goes through trackAudioEngineLoad rather than a click. The reason joins message and code, so
     * msg "timeout" with errCode 3 gives "timeout : 3", and a null msg gives "null : 3".
     */
    public static void reportEngineInit(String screeName, String eventName, String pageName, boolean success, int errCode, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("success", success);
        params.put("erroCode", errCode);
        params.put("reason", msg + " : " + errCode);
        EventLogger.getInstance().trackAudioEngineLoad(screeName, eventName, pageName, params);
    }


    /**
     * Action and location are passed as null to trackAudioServerException, so only the screen name
     * and the map identify the failure; the code appears both alone under erroCode and inside
     * reason.
     */
    public static void reportRecordError(String screenName, String songId, int errCode, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", songId);
        params.put("erroCode", errCode);
        params.put("reason", msg + " : " + errCode);
        EventLogger.getInstance().trackAudioServerException(screenName, null, null, params);
    }

    public static void logPreludeShow(String screenName, String action, String pageName, String songId, int version, String logRecordType) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", songId);
        params.put("index", version);
        params.put("media_type", logRecordType);
        // The prelude being shown is logged as a view event; the skip and other actions as clicks.
        EventLogger.getInstance().trackView(screenName, action, pageName, params);
    }

    /**
     * Same song keys as logEvent plus record_mode, which is passed through unchanged.
     */
    public static void logRecordStart(String screenName, String action, String loc, String songId, int version, String logRecordType, String recordMode) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", songId);
        params.put("index", version);
        params.put("media_type", logRecordType);
        params.put("record_mode", recordMode);
        EventLogger.getInstance().trackClick(screenName, action, loc, params);
    }

    public static void logPreludeSkip(String screenName, String action, String loc, String songId, int version, String logRecordType) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", songId);
        params.put("index", version);
        params.put("media_type", logRecordType);
        EventLogger.getInstance().trackClick(screenName, action, loc, params);
    }

    public static void logLyricDrag(String screenName, String action, String loc, String songId, int version, String logRecordType) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", songId);
        params.put("index", version);
        params.put("media_type", logRecordType);
        EventLogger.getInstance().trackClick(screenName, action, loc, params);
    }

    /**
     * Takes no screen or action: it logs a show event with screen recording, action score and a
     * null location. is_midi is 1 for a local MIDI source and 0 otherwise; the score, sentence
     * counts and average go as given.
     */
    public static void logRecordScore(String songId, String logRecordType, int score, String grade, int effectSenttence, int senttence, int avgScore, boolean isLocalMidi) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", songId);
        params.put("media_type", logRecordType);
        params.put("point", score);
        params.put("grade", grade);
        params.put("valid_sentence", effectSenttence);
        params.put("sung_sentence", senttence);
        params.put("avg_score", avgScore);
        params.put("is_midi", isLocalMidi ? 1 : 0);
        EventLogger.getInstance().trackShow("recording", "score", null, params);
    }

    // Maps the record entry to the media type used in logs; null when no type applies.
    public static String resolveMediaType(SMRecordVars mRecordEntry) {
        // mRecordEntry must not be null, since getRecordType is called on it before any check.
        String logRecordType = null;
        // Comparing against the literal with equals means a null record type falls through to the
        // null result instead of throwing.
        if ("audio".equals(mRecordEntry.getRecordType())) {
            logRecordType = "audio";
        } else if ("video".equals(mRecordEntry.getRecordType())) {
            // For video the C flag is tested before E, so an entry with both set maps to hook.
            if (mRecordEntry.isMediaTypeC()) {
                logRecordType = "hook";
            } else if (mRecordEntry.isMediaTypeE()) {
                logRecordType = "video";
            }
        }
        // Null for any other record type, or for video with neither flag set; callers then put
        // null under media_type, which HashMap accepts.
        return logRecordType;
    }

    /**
     * Forwards the count to EventLogger.setMaxRecordCount; how it affects batching is decided
     * there, and this class keeps no copy.
     */
    public static void setMaxBatchSize(int count) {
        EventLogger.getInstance().setMaxRecordCount(count);
    }


    /**
     * Screen and action are fixed to preview and change_effect; sourceName fills the location
     * slot.
     */
    public static void reportEffectChange(String sourceName, String songId, String audioEffect) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", songId);
        params.put("audio_effect", audioEffect);

        EventLogger.getInstance().trackClick("preview", "change_effect", sourceName, params);
    }

    public static void reportPreviewEvent(String sourceName, String obj) {
        // obj becomes the action name and no parameter map is sent.
        EventLogger.getInstance().trackClick("preview", obj, sourceName, null);
    }

    public static void reportEarBack(int status) {
        // An ArrayMap with room for one entry, since status is the only key; as a Map it is
        // accepted by trackClick like the HashMaps elsewhere.
        Map<String, Object> params = new ArrayMap<>(1);
        params.put("status", status);
        // The location is an empty string here rather than null.
        EventLogger.getInstance().trackClick("preview", "ear_back", "", params);
    }

    /**
     * Sends the measured buffer size and latency with Build.ID through trackLatencyTest under
     * screen preview, without the server value or user-adjust flag that reportRecordDetail adds.
     */
    public static void reportLatency(int bufferSize, int latency) {
        Map<String, Object> params = new HashMap<>();
        params.put("buffer_size", bufferSize);
        params.put("latency_time", latency);
        params.put("build_id", Build.ID);
        EventLogger.getInstance().trackLatencyTest("preview", params);
    }

    /**
     * reason is the fixed value invalid_argments and the caller's text goes under reason_msg;
     * reportJsonError and reportStorageFull use the same two keys with other reasons.
     */
    public static void reportLaunchError(String sourceName, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("reason", "invalid_argments");
        params.put("reason_msg", msg);
        EventLogger.getInstance().trackClick(sourceName, "record_error_report", null, params);
    }


    public static void reportJsonError(String sourceName, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("reason", "json_exception");
        params.put("reason_msg", msg);
        // This uses logEvent with an explicit "error" type. reportLaunchError and
        // reportStorageFull log the same action name as clicks.
        EventLogger.getInstance().logEvent(sourceName, "error", "record_error_report", null, params);
    }

    /**
     * pageName is passed in the screen slot, with action record_error_report and a null location.
     */
    public static void reportStorageFull(String pageName, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("reason", "record_space_full");
        params.put("reason_msg", msg);
        EventLogger.getInstance().trackClick(pageName, "record_error_report", null, params);
    }

    /**
     * Pass-through for callers that build their own map; the map is handed to trackClick as is.
     */
    public static void logClick(String screenName, String eventName, String pageName, Map<String, Object> params) {
        EventLogger.getInstance().trackClick(screenName, eventName, pageName, params);
    }

    public static void reportDistortionError(int errCode, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("erroCode", errCode);
        params.put("reason", msg + " : " + errCode);
        // The reason uses the same format as reportRecordError, under the fixed screen "distortion".
        EventLogger.getInstance().trackAudioServerException("distortion", null, null, params);
    }

    public static void reportDistortionStart(String pageName) {
        // Records a visit to the distortion screen with a null action and no parameter map.
        EventLogger.getInstance().trackVisit("distortion", null, pageName, null);
    }

    /**
     * The success flag becomes success or failed under the rusult key, the same mapping
     * reportDistortionFinish uses.
     */
    public static void reportDistortionStarted(String pageName, boolean success) {
        Map<String, Object> params = new HashMap<>();
        params.put("rusult", success?"success":"failed");
        EventLogger.getInstance().trackClick("distortion", "start", pageName, params);
    }

    /**
     * Logs a show on screen recording, unlike the other distortion events, which use screen
     * distortion.
     */
    public static void logDistortionTool(String pageName, String song_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", song_id);
        EventLogger.getInstance().trackShow("recording", "distortion", pageName, params);
    }

    public static void reportDistortionFinish(String pageName, boolean success, int mode) {
        Map<String, Object> params = new HashMap<>();
        params.put("rusult", success?"success":"failed");
        // owner is built by prefixing the mode number, so mode 2 gives mode2 and -1 gives mode-1.
        params.put("owner", "mode" + mode);
        EventLogger.getInstance().trackShow("distortion", "finish", pageName, params);
    }
}
