/*
 * Wraps the optional callback in DownloadListenerAdapter and attaches it before starting, so the
 * task reports events from the start.
 */
package com.lorrenia.live.download

import com.liulishuo.filedownloader.BaseDownloadTask

class Downloader {

    fun startDownload(task: BaseDownloadTask, downloadListener: DownloadCallback?) {
        task.setListener(DownloadListenerAdapter(downloadListener))
        task.start()
    }
}
