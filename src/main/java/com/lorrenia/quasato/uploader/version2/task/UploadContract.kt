package com.lorrenia.quasato.uploader.version2.task

/**
 * What an upload task reports about the one job it runs.
 */
interface UploadContract {

    interface UploadCallback {
        fun onSuccess(id: Long)

        fun onFailed(id: Long, errCode: Int, errMsg: String?)

        fun onProgress(id: Long, currentBytes: Long, totalBytes: Long)
    }
}
