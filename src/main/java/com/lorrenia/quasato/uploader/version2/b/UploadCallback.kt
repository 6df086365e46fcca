/*
 * Reports upload results for a set of file ids: success, failure with code and cause, or progress
 * against a total.
 */
package com.lorrenia.quasato.uploader.version2.b

interface UploadCallback {
    /**
     * 成功
     */
    fun onSuccess(fileIds: MutableList<Long>)

    /**
     * 失败
     */
    fun onError(fileIds: MutableList<Long>, code: Int, error: Throwable)

    /**
     * 进度更新
     */
    fun onProgress(fileIds: MutableList<Long>, progress: Long, total: Long)
}
