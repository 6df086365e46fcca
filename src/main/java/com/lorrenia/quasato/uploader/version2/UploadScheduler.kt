package com.lorrenia.quasato.uploader.version2

import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.uploader.UploadTaskFactory
import com.lorrenia.quasato.uploader.version2.exception.NUploadException
import com.lorrenia.quasato.uploader.version2.c.UploadJob
import com.lorrenia.quasato.uploader.version2.task.UploadContract
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runs upload jobs on a shared pool. Job state 1 is set on start, 3 on success and 4 on failure.
 */
object UploadScheduler {

    interface UploadCallback {
        fun onSuccess(id: Long)

        fun onFailure(id: Long, errCode: Int, errMsg: String?)

        fun onProgress(id: Long, currentBytes: Long, totalBytes: Long)
    }

    /**
     * The queue is unbounded, so the pool never grows past its core size of 1 and jobs run one at
     * a time.
     */
    private val executor = ThreadPoolExecutor(1, 3, 60L, TimeUnit.SECONDS, LinkedBlockingQueue())
    /**
     * Keyed by job id. An entry is removed when its job reports success or failure.
     */
    private val futures = ConcurrentHashMap<Long, Future<*>>()

    /**
     * An NUploadException from either step marks every id in the batch as failed (state 4) and
     * reports each one.
     */
    fun submit(ids: List<Long>, callback: UploadCallback) {
        try {
            // start creation
            startCosJobs(ids)
            // submit works
            submitJobs(ids, callback)
        } catch (e: NUploadException) {
            // start failed
            UploadJob.setJobsState(ids, UploadJob.STATE_FAILED)
            // notify the failure for every id
            ids.forEach { callback.onFailure(it, e.errorCode, e.errorMsg) }
        }
    }

    /**
     * Any id with no job or no task stops the batch before any id is submitted.
     */
    private fun submitJobs(ids: List<Long>, callback: UploadCallback) {
        val works = ids.map { id ->
            // 1. Get upload job with a given id
            val job = UploadJob.getUploadJobByID(id)
            if (job == null) {
                throw NUploadException(id, 90000, "Can't find $id job when submit")
            }
            // 2. Create upload task and submit
            val uploadWork = UploadTaskFactory.createTask(job, UploadJobListener(id, callback))
            if (uploadWork == null) {
                throw NUploadException(id, 90000, "Create UploadWork failed, id: $id")
            }
            id to uploadWork
        }
        works.forEach { (id, uploadWork) ->
            futures[id] = executor.submit(uploadWork)
        }
    }

    /**
     * State 1 is set before the creator lookup, so it is set even when the lookup then fails.
     */
    private fun startCosJobs(ids: List<Long>) {
        // 1. set state to WORKING immediately
        UploadJob.setJobsState(ids, UploadJob.STATE_PREPARING)
        // 2. keep only the jobs whose upload type is Cos
        val cosJobIds = ids.filter { UploadJob.getUploadJobByID(it)?.uploadType == 1 }
        // 3. get the cos upload creator
        val cosCreator = CreatorFactory.getCreator(1)
        // A missing creator fails the whole batch with code 70002 and no upload id.
        if (cosCreator == null) {
            throw NUploadException(null, 70002, "getCosCreatorFailed!!!")
        }
        // 4. create the cos jobs
        cosCreator.createJobs(cosJobIds)
    }

    /**
     * futures is cleared using the jobId given at submit. State and callbacks use the id the task
     * reports.
     */
    private class UploadJobListener(private val jobId: Long, private val callback: UploadCallback) : UploadContract.UploadCallback {

        override fun onSuccess(id: Long) {
            LogUtils.debug("$id upload success")
            futures.remove(jobId)
            // update job state
            UploadJob.setJobsState(listOf(id), UploadJob.STATE_SUCCESS)
            // notify listener
            callback.onSuccess(id)
        }

        override fun onFailed(id: Long, errCode: Int, errMsg: String?) {
            LogUtils.debug("$id upload failed")
            futures.remove(jobId)
            // update job state
            UploadJob.setJobsState(listOf(id), UploadJob.STATE_FAILED)
            // notify listener
            callback.onFailure(id, errCode, errMsg)
        }

        override fun onProgress(id: Long, currentBytes: Long, totalBytes: Long) {
            // A totalBytes of 0 or less is logged as 0 percent.
            LogUtils.debug("$id progress: ${if (totalBytes > 0) currentBytes * 100 / totalBytes else 0} <---> $currentBytes <---> $totalBytes")
            // notify listener
            callback.onProgress(id, currentBytes, totalBytes)
        }

    }

}
