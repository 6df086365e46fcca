package com.lorrenia.live.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.lorrenia.framework.utils.LogUtils2;

/**
 * The defaults only log task.f(). Subclasses override the events they need. onTaskOver comes once,
 * after the last task of a batch completes or fails.
 */
public class FileDownloadListener {
    public void onPending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        LogUtils2.debug("SMFileDownloadListener", "onDownloadPending: " + task.f());
    }

    public void onComplete(BaseDownloadTask task) {
        LogUtils2.debug("SMFileDownloadListener", "onDownloadComplete: " + task.f());

    }

    public void onError(BaseDownloadTask task, Throwable e) {
        LogUtils2.debug("SMFileDownloadListener", "onDownloadTaskError: " + task.f());
    }

    public void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        LogUtils2.debug("SMFileDownloadListener", "onDownloadProgress: " + task.f());
    }

    public void onTaskOver() {
        LogUtils2.debug("SMFileDownloadListener", "onDownloadTaskOver");
    }
}
