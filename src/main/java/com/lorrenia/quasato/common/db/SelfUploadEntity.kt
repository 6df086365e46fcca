package com.lorrenia.quasato.common.db

import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.property.Property
import com.raizlabs.android.dbflow.structure.BaseModel
import com.lorrenia.quasato.uploader.db.querySingleModel

/**
 * 自助上传表
 */
class SelfUploadEntity : BaseModel() {

    /**
     * The row key, assigned when the row is first saved.
     */
    var id: Long = 0

    var recordingId: String? = null
    /**
     * Starts at 0 for a new row.
     */
    var uploadStatus: Int = 0
    /**
     * Defaults to empty, so it is never null.
     */
    var name: String = ""
    var uploadUrl: String? = null
    var retryCount: Int = 0

    companion object {
        /**
         * 根据recordingId获取自助上传记录
         */
        fun findByRecordingId(recordingID: String?): SelfUploadEntity? {
            // The nullable cast lets this return null; a null recordingID is passed into the query
            // as is.
            return querySingleModel(SQLite.select().from(SelfUploadEntity::class.java)
                .where(SelfUploadEntity_Table.recording_id.eq(recordingID))) as SelfUploadEntity?
        }
    }
}

/**
 * The columns of [SelfUploadEntity]'s table, for queries (what DBFlow's processor generates beside the model).
 */
object SelfUploadEntity_Table {
    @JvmField
    val recording_id = Property<String>(SelfUploadEntity::class.java, "recording_id")
}
