/*
 * DBFlow model row for a whole-file upload, looked up by its file signature or by id. It holds the
 * job state, an upload id, the file length, the paths and an in-memory list of its slices.
 * getProgress turns that slice list into a percentage.
 */
package com.lorrenia.quasato.uploader.model

import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import com.lorrenia.quasato.uploader.exception.UploadException
import com.lorrenia.quasato.uploader.util.executeOrNull

class UploadJob : BaseModel() {

    companion object {
        const val TABLE_NAME = "upload_job"
        const val FILE_SIG = "file_sig"


        /**
         * Null both when no row matches and when the query throws.
         */
        fun getByFileSig(sig: String): UploadJob? {
            return SQLite.select()
                    .from(UploadJob::class.java)
                    .where(UploadJob_Table.file_sig.eq(sig))
                    .executeOrNull()
        }

        fun getByID(id: Long): UploadJob? {
            return SQLite.select()
                    .from(UploadJob::class.java)
                    .where(UploadJob_Table.id.eq(id))
                    .executeOrNull()
        }

        const val STATE_INIT = 0
        const val STATE_UPLOADING = 1
        const val STATE_FAILED = 3
        const val STATE_SLICE_COMPLETE = 4
        const val STATE_SUCCESS = 5
        const val STATE_PREPARED = 6
        const val STATE_CREATING_SLICE = 10
        const val STATE_REUPLOAD = 21
    }

    var id: Long = 0

    var fileSig: String = ""

    var state: Int = STATE_INIT

    var uploadID: String? = null

    var error: UploadException? = null

    var isCreatingSlice = false

    var fileLength: Long = 0

    var updateTime: Long = 0

    var filePath: String = ""

    var targetPath: String = ""

    /**
     * getByFileSig and getByID leave this null; it must be assigned before getProgress can report
     * anything.
     */
    var sliceJobs: List<SliceJob>? = null

    /**
     * Percentage of slices in SliceJob.STATE_COMPLETE, truncated. For example, 1 complete of 3
     * gives 33.3, returned as 33. A null or empty list gives 0.
     */
    fun getProgress(): Int {
        val total = sliceJobs?.size ?: 0
        val complete = sliceJobs?.count { it.state == SliceJob.STATE_COMPLETE } ?: 0
        return if (total != 0 && complete != 0) (100f * complete / total).toInt() else 0
    }
}
