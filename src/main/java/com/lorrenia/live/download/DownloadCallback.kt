package com.lorrenia.live.download

import com.liulishuo.filedownloader.BaseDownloadTask

/**
 * What a caller of [Downloader] hears about its task.
 */
interface DownloadCallback {
    fun onComplete(task: BaseDownloadTask)

    fun onError(task: BaseDownloadTask, e: Throwable?)
}
