package com.lorrenia.quasato.uploader.version2

import com.lorrenia.quasato.uploader.version2.b.UploadListener

/**
 * Hands a batch of created jobs to [UploadScheduler] and passes what it reports on to the caller's listener.
 */
class UploadTask(private val ids: List<Long>, private val listener: UploadListener?) : Runnable {

    override fun run() {
        UploadScheduler.submit(ids, object : UploadScheduler.UploadCallback {
            override fun onSuccess(id: Long) {
                listener?.onSuccess(id)
            }

            override fun onFailure(id: Long, errCode: Int, errMsg: String?) {
                listener?.onFailure(id, errCode, errMsg)
            }

            override fun onProgress(id: Long, currentBytes: Long, totalBytes: Long) {
                listener?.onProgress(id, currentBytes, totalBytes)
            }
        })
    }
}
