package com.lorrenia.live.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.lorrenia.framework.utils.LogUtils2;

/**
 * The defaults only log task.getPath(). Subclasses override the events they need. onTaskOver comes once,
 * after the last task of a batch completes or fails.
 */
public class FileDownloadListener {
    public void onPending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        LogUtils2.debug("SMFileDownloadListener", "onDownloadPending: " + task.getPath());
    }

    public void onComplete(BaseDownloadTask task) {
        LogUtils2.debug("SMFileDownloadListener", "onDownloadComplete: " + task.getPath());

    }

    public void onError(BaseDownloadTask task, Throwable e) {
        LogUtils2.debug("SMFileDownloadListener", "onDownloadTaskError: " + task.getPath());
    }

    public void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        LogUtils2.debug("SMFileDownloadListener", "onDownloadProgress: " + task.getPath());
    }

    public void onTaskOver() {
        LogUtils2.debug("SMFileDownloadListener", "onDownloadTaskOver");
    }
}
