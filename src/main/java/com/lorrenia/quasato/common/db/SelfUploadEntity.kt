package com.lorrenia.quasato.common.db

import com.raizlabs.android.dbflow.d.a
import com.raizlabs.android.dbflow.g.a.r
import com.raizlabs.android.dbflow.structure.b_2
import com.lorrenia.quasato.uploader.db.querySingleModel

/**
 * 自助上传表
 */
class SelfUploadEntity : b_2() {

    var recordingId: String? = null
    /**
     * Starts at 0 for a new row.
     */
    var uploadStatus: Int = 0
    /**
     * Defaults to empty, so it is never null.
     */
    var name: String = ""

    companion object SelfUploadEntityQuery {
        /**
         * 根据recordingId获取自助上传记录
         */
        fun getByRecordingId(recordingID: String?): SelfUploadEntity? {
            // The nullable cast lets this return null; a null recordingID is passed into the query
            // as is.
            return querySingleModel(r.a().a(SelfUploadEntity::class)
                .a(SelfUploadEntity_Table.recording_id.a(recordingID))) as SelfUploadEntity?
        }
    }
}
