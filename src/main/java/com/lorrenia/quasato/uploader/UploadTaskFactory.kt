/*
 * Maps a job's uploadType to an upload task: type 1 builds a CosUploadTask with the given
 * callback. Every other type returns null, so callers must handle the case where no task is
 * created.
 */
package com.lorrenia.quasato.uploader

import com.lorrenia.quasato.uploader.version2.cos.CosUploadTask
import com.lorrenia.quasato.uploader.version2.c.UploadJob
import com.lorrenia.quasato.uploader.version2.b.UploadTask2
import com.lorrenia.quasato.uploader.version2.task.UploadContract

object UploadTaskFactory {


    @JvmStatic
    fun createTask(job: UploadJob, callback : UploadContract.UploadCallback) : UploadTask2? = when(job.uploadType) {
        1 -> CosUploadTask(job, callback)
        else ->  null
    }


}
