package com.lorrenia.quasato.uploader

import com.lorrenia.quasato.uploader.version2.cos.CosUploadTask
import com.lorrenia.quasato.uploader.version2.model.UploadJob
import com.lorrenia.quasato.uploader.version2.b.UploadTask2

object UploadTaskFactory {


    @JvmStatic
    fun createTask(job: UploadJob, callback : UploadTask2.UploadCallback) : UploadTask2? = when(job.uploadType) {
        1 -> CosUploadTask(job, callback)
        else ->  null
    }


}
