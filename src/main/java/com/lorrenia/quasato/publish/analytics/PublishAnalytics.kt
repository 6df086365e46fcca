/*
 * Sends publish, upload, recording-save, cover and edit analytics events to the shared EventLogger
 * instance. Each method is a stateless @JvmStatic call. It packs its arguments into a parameter
 * map under fixed keys and forwards it through logEvent, trackClick, trackVisit or trackUpload,
 * with page, object and source passed unchanged. updatePublishLogRecord is the one method that
 * writes data: it edits the upload log stored on a recording through RecordingRepository instead
 * of emitting an event.
 */
package com.lorrenia.quasato.publish.analytics

import android.support.v4.util.ArrayMap
import android.text.TextUtils
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.recorderinterfacelib.bean.LogUploadRecordEntity
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.latency.RecordingRepository

object PublishAnalytics {
    @JvmStatic
    fun logUploadSelfUse(recordingID: String?, use : Boolean, reason: String?) {
        // Maps the flag to the action name: true logs "use_self" and false logs "use_other". The
        // reason and recording id go along as parameters.
        val action = if (use) "use_self" else "use_other"
        EventLogger.getInstance().logEvent("upload", "upload", action, null, MapUtils.of("reason", reason, "recording_id", recordingID))
    }


    @JvmStatic
    fun logSelfUploadFail(recordingID: String?, code : Int, message : String?) {
        // Logged under the same "upload" category and label as the success and self-use events, so
        // the three are told apart only by the action name.
        EventLogger.getInstance().logEvent("upload", "upload", "self_upload_fail",
                null, MapUtils.of("code", code, "message", message, "recording_id", recordingID))
    }

    @JvmStatic
    fun logSelfUploadSuccess(recordingID: String?) {
        EventLogger.getInstance().logEvent("upload", "upload", "self_upload_success",
                null, MapUtils.of("recording_id", recordingID))
    }

    @JvmStatic
    fun logPublishDetail(
            page: String?, object_: String?, source: String?,
            songId : String?, logRecordType : String?, filter : String?, audioEffect : String?, camera : Int,
            isPublic : Int,isCoverChange: Int,  hasDescription : Int, recordLength : Long, reason : String?,
            beautyEnable: Int
    ) {
        // ArrayMap stores a key even when its value is null, so all eleven keys are present in the
        // map passed on. The Int arguments are logged as given, without conversion.
        val params = ArrayMap<String, Any?>().apply {
            put("song_id", songId)
            put("media_type", logRecordType)
            put("filter", filter)
            put("audio_effect", audioEffect)
            put("camera", camera)
            put("public", isPublic)
            put("cover_change", isCoverChange)
            put("description", hasDescription)
            put("recording_length", recordLength)
            put("reason", reason)
            put("beauty_enable", beautyEnable)
        }
        EventLogger.getInstance().trackClick(page, object_, source, params)
    }

    @JvmStatic
    fun logRecordingSave(page: String?, object_: String?, source: String?,
                         songId: String?, mediaType: String?, recordingLength: Long, saveTime: Long, recordingSize: Long) {
        // MapUtils.of takes keys and values in alternating order. The recordingSize argument is
        // logged under the key "save_size".
        EventLogger.getInstance().trackClick(
                page, object_, source,
                MapUtils.of("song_id", songId, "media_type", mediaType,
                        "recording_length", recordingLength, "save_time", saveTime, "save_size", recordingSize)
        )
    }

    @JvmStatic
    fun logPageView(page: String?, object_: String?, source: String?) {
        EventLogger.getInstance().trackVisit(page, object_, source, null)
    }

    @JvmStatic
    fun logNetworkTransfer(page: String?, object_: String?, source: String?, costTime: Long, size: Long, reason: String?) {
        val params = ArrayMap<String, Any?>().apply {
            // The network type is read from the application context when this method runs. It
            // describes the connection at logging time, which may differ from the one the transfer
            // used.
            put("network", NetworkUtils.getNetworkType(QuasaToApplication.getAppContext()))
            put("cost_time", costTime)
            put("size", size)
            put("reason", reason)
        }
        EventLogger.getInstance().trackUpload(page, object_, source, params)
    }

    @JvmStatic
    fun logMediaTransfer(page: String?, object_: String?, source: String?,
                         costTime: Long, size: Long,
                         logRecordType : String?, reason: String?, count: Int) {
        val params = ArrayMap<String, Any?>().apply {
            put("network", NetworkUtils.getNetworkType(QuasaToApplication.getAppContext()))
            put("cost_time", costTime)
            put("size", size)
            put("media_type", logRecordType)
            put("reason", reason)
            // The count argument is logged under the key "c1".
            put("c1", count)
        }
        EventLogger.getInstance().trackUpload(page, object_, source, params)
    }

    @JvmStatic
    fun updatePublishLogRecord(id: Long, page: String?) {
        // Loads the recording, parses its stored upload-log JSON into a LogUploadRecordEntity,
        // sets the page, serializes the entity back and saves the recording. If no recording has
        // this id, or the log parses to null, nothing is written and no error is raised.
        val record = RecordingRepository.getInstance().findRecordingById(id)
        record?.let {
            val logRecord = LogUploadRecordEntity.fromJson(record.getUploadLog())
            logRecord?.let {
                logRecord.setPage(page)
                record.setUploadLog(JsonUtils.toJson(logRecord))
                RecordingRepository.getInstance().saveRecording(record)
            }
        }
    }

    /**
     * 点击切换录音封面
     */
    @JvmStatic
    fun logChangeCoverChannel(recordId: String?, songId: String?, channel: Int, result: String?) {
        // Null or empty ids are replaced by an empty string, so both id keys always hold a string.
        // For example, a null recordId gives "recording_id" = "". The result is passed as is and
        // may be null.
        val params = ArrayMap<String, Any?>().apply {
            put("recording_id", if (TextUtils.isEmpty(recordId)) "" else recordId)
            put("song_id", if (TextUtils.isEmpty(songId)) "" else songId)
            put("channel", channel)
            put("result", result)
        }
        EventLogger.getInstance().trackClick("recording", "change_cover", null, params)
    }

    @JvmStatic
    fun logEditStart(sourceName: String?) {
        // Edit start is a visit and edit done is a click, both on page "edit", with the caller's
        // source name as the source.
        EventLogger.getInstance().trackVisit("edit", "edit", sourceName, null)
    }

    @JvmStatic
    fun logEditDone(sourceName: String?){
        EventLogger.getInstance().trackClick("edit", "done", sourceName, null)
    }

    @JvmStatic
    fun logChangeEffect(sourceName: String?, songId: String?, effectName: String?) {
        val params = ArrayMap<String, Any?>().apply {
            put("song_id", songId)
            put("audio_effect", effectName)
        }
        // Logged on page "preview" rather than "edit".
        EventLogger.getInstance().trackClick("preview", "change_effect", sourceName, params)
    }

    @JvmStatic
    fun logChangeCoverResult(sourceName: String?, recordingId: String?, songId: String?, result: Boolean, changeCoverType: Int) {
        val params = ArrayMap<String, Any?>().apply {
            put("recording_id", recordingId)
            put("song_id", songId)
            // Unlike logChangeCoverChannel, ids are logged as given, so a null stays null. The
            // result is a Boolean, and the event goes through trackUpload under the same
            // "recording"/"change_cover" page and object.
            put("result", result)
            put("choose_channel", changeCoverType)
        }
        EventLogger.getInstance().trackUpload("recording", "change_cover", sourceName, params)
    }
}
