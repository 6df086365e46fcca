package com.lorrenia.quasato.uploader.version2.b

/**
 * Told about each file of an upload, by its job id.
 */
interface UploadListener {
    fun onSuccess(id: Long)

    fun onFailure(id: Long, errorCode: Int, errorMsg: String?)

    fun onProgress(id: Long, currentBytes: Long, totalBytes: Long)
}
