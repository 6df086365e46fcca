package com.lorrenia.live.download

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener

/**
 * Passes a task's end, completed or failed, on to a [DownloadCallback].
 */
class DownloadListenerAdapter(private val callback: DownloadCallback?) : FileDownloadSampleListener() {
    override fun completed(task: BaseDownloadTask) {
        callback?.onComplete(task)
    }

    override fun error(task: BaseDownloadTask, e: Throwable?) {
        callback?.onError(task, e)
    }
}
