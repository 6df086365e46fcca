/*
 * Base upload task: run saves its job's state as uploading before calling process, and a failed
 * state save throws so process never runs.
 */
package com.lorrenia.quasato.uploader.version2.b

import com.lorrenia.quasato.uploader.version2.c.UploadJob
import com.lorrenia.quasato.uploader.version2.task.UploadContract

abstract class UploadTask(job: UploadJob, callback: UploadContract.UploadCallback) : UploadTask2 {

    override fun run() {
        UploadJob.setJobsState(listOf(getJob().id), UploadJob.STATE_UPLOADING)
        process()
    }

}
