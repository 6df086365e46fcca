/*
 * DBFlow model row for one slice of an upload, tied to its parent upload job by uploadJobID. The
 * companion reads or deletes all slices of one upload job by that id. The state field takes the
 * STATE_ values. fileSig is computed once from filePath and targetPath. save refuses to write once
 * isDelete is set.
 */
package com.lorrenia.quasato.uploader.model

import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.lorrenia.quasato.uploader.UploadManager2
import com.lorrenia.quasato.uploader.exception.UploadException

class SliceJob : BaseModel(), Comparable<SliceJob> {

    companion object {
        const val TABLE_NAME = "slice_job"
        const val UPLOAD_JOB_ID = "upload_job_id"

        /**
         * Returns every slice whose upload_job_id matches, or an empty list when none do.
         */
        fun getByUploadJobID(uploadJobID: Long): MutableList<SliceJob> {
            return SQLite.select()
                    .from(SliceJob::class.java)
                    .where(SliceJob_Table.upload_job_id.eq(uploadJobID))
                    .queryList()
        }

        /**
         * Runs on the given wrapper, so the delete joins whatever transaction the caller holds.
         */
        fun deleteByUploadJobID(uploadJobID: Long, databaseWrapper: DatabaseWrapper) {
            SQLite.delete()
                    .from(SliceJob::class.java)
                    .where(SliceJob_Table.upload_job_id.eq(uploadJobID))
                    .execute(databaseWrapper)
        }

        const val STATE_INIT = 0
        const val STATE_UPLOADING = 1
        const val STATE_WAITING = 3
        const val STATE_COMPLETE = 4
        const val STATE_FAIL = 5
        const val STATE_DELETE = 6
    }

    var id: Long = 0

    var uploadJobID: Long = 0

    var state : Int = STATE_INIT

    var uploadID: String? = null

    @JvmField
    var priority: Int = 0

    var offsetPosition: Long = 0

    var length: Long = 0

    var error: UploadException? = null

    var isDelete = false

    /**
     * Lazy, so it uses filePath and targetPath as they are on first read and ignores later changes
     * to either; a null signature becomes the literal text "null".
     */
    val fileSig: String by lazy {
        UploadManager2.buildFileSig(filePath, targetPath) ?: "null"
    }

    var filePath: String = ""

    var targetPath: String = ""

    /**
     * Orders by id: ids 5 and 3 give 2, which is positive, so 5 sorts after 3.
     */
    override fun compareTo(other: SliceJob): Int {
        return (id - other.id).toInt()
    }

    /**
     * A slice flagged isDelete is never written back; the call reports false instead.
     */
    override fun save(): Boolean {
        if (isDelete) {
            return false
        }
        return super.save()
    }
}
