package com.lorrenia.quasato.uploader.version2.b

import com.lorrenia.quasato.uploader.version2.c.UploadJob

/**
 * The work of uploading one [UploadJob], run on [com.lorrenia.quasato.uploader.version2.UploadScheduler]'s pool.
 */
interface UploadTask2 : Runnable {
    fun getJob(): UploadJob

    /** Uploads the job's file and reports the outcome to the task's callback. */
    fun process()
}
