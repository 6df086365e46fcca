/*
 * Stores each upload job as a row in a DBFlow table and offers static queries and updates keyed by
 * job id. Rows move through the state codes 0 to 4, and saving a row whose key already exists
 * replaces it because the insert conflict action is REPLACE. Missing ids come back as null rather
 * than errors.
 */
package com.lorrenia.quasato.uploader.version2.c

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.ConflictAction
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.kotlinextensions.eq
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.uploader.version2.db.listOrNull
import com.lorrenia.quasato.uploader.version2.db.singleOrNull
import com.lorrenia.quasato.uploader.version2.exception.NUploadException

/**
 * 记录上传任务的类
 */
@Table(
        database = NUploadDatabase::class,
        name = UploadJob.TABLE_NAME,
        insertConflict = ConflictAction.REPLACE,
        useIsForPrivateBooleans = false
)
class UploadJob : BaseModel() {

    companion object {
        const val TABLE_NAME = "upload_job_version2"
        /**
         * 初始化、准备阶段
         */
        const val STATE_INIT = 0
        const val STATE_PREPARING = 1

        /**
         * 上传中
         */
        const val STATE_UPLOADING = 2

        /**
         * 失败、成功
         */
        const val STATE_SUCCESS = 3
        const val STATE_FAILED = 4

        /**
         * 返回上传任务 否则返回null
         * @param id 上传任务的id
         * @return 查询到的数据，存在则返回数据，否则返回null。
         */
        fun getUploadJobByID(id: Long): UploadJob? {
            // Returns the single row with this id, or null when none matches.
            return (SQLite.select()
                    from UploadJob::class
                    where (NUploadJob_Table.id eq id)).singleOrNull()
        }

        /**
         * 返回上传地址
         * @param ids 上传任务的id
         * @return 查询到的上传地址，数量与ids不一致时返回null。
         */
        fun getUploadUrlsByID(ids: List<Long>): List<String>? {
            // Selects only the uploadUrl column; rows come back in query order, which need not
            // follow the order of ids.
            val jobs = (SQLite.select(NUploadJob_Table.uploadUrl)
                    from UploadJob::class
                    where NUploadJob_Table.id.`in`(ids)).listOrNull()
            val uploadUrls = ArrayList<String>()
            jobs?.forEach {
                uploadUrls.add(it.uploadUrl)
            }
            // Null when any id had no row: for ids [5, 9] with only 5 stored, one url against two
            // ids gives null; repeated ids also give null, since the IN query returns each row
            // once.
            return if (ids.size != uploadUrls.size) {
                null
            } else {
                uploadUrls
            }
        }

        fun getUploadJobUrlById(id: Long): String? = getUploadJobByID(id)?.uploadUrl

        fun getUploadProgressById(id: Long): Int? = getUploadJobByID(id)?.progress

        /**
         * False both when the job is missing and when its state is anything but success.
         */
        fun isUploadSuccess(id: Long): Boolean {
            val job = getUploadJobByID(id)
            return job != null && job.state == UploadJob.STATE_SUCCESS
        }

        /**
         * 设置多个任务的状态
         * @param ids 多个任务，给定相同状态值
         * @param state 业务定义的值
         */
        fun setJobsState(ids: List<Long>, state: Int) {
            for (id in ids) {
                try {
                    // An id with no row is skipped without error.
                    val job = getUploadJobByID(id)
                    job?.state = state
                    job?.save()
                } catch (e: Exception) {
                    LogUtils.errorWithCause("setJobsState fail", e)
                    // Errors are logged; marking jobs failed keeps going past them, while any
                    // other state throws code 50001 at the first error, leaving ids already
                    // handled changed.
                    if (state != UploadJob.STATE_FAILED) {
                        throw NUploadException(-1, 50001, "set jobs state fail")
                    }
                }
            }
        }

        /**
         * 删除上传任务数据
         */
        fun deleteJobsByIds(ids: List<Long>): Boolean {
            return try {
                // The delete runs asynchronously, so true only means it was queued without
                // throwing, not that rows are gone.
                SQLite.delete(UploadJob::class.java).where(NUploadJob_Table.id.`in`(ids)).async().execute()
                true
            } catch (exc: Exception) {
                LogUtils.errorWithCause("Delete jobs failed", exc)
                false
            }
        }
    }

    /**
     * Zero until the first save, when the database assigns the autoincremented key.
     */
    @Column
    @PrimaryKey(autoincrement = true)
    var id: Long = 0

    @Column
    var businessType: String = ""

    @Column
    var path: String = ""

    @Column
    var uploadUrl: String = ""

    /**
     * 当前任务的状态信息
     * 0：初始化
     * 1：准备中
     * 2：正在上传
     * 3：上传成功
     * 4：上传失败
     */
    @Column
    var state: Int = 0

    /**
     * 进度
     */
    @Column
    var progress: Int = 0

    /**
     * Set when the object is built; setJobsState does not refresh it.
     */
    @Column
    var updateTime: Long = System.currentTimeMillis()

    @Column
    var uploadType = 1

    @Column
    var uploadId: String? = null

    @Column
    var contentType: String? = null
}
