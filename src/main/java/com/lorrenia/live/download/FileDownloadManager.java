/*
 * Runs one batch of file downloads at a time through a FileDownloader queue set and passes some
 * events to a single FileDownloadListener. enqueue pauses tasks owned by the current task
 * listener, stores the new tasks and callback, and starts them in parallel. Completed and failed
 * tasks are removed from the pending list. When that list empties, the callback gets onTaskOver
 * and the batch fields are cleared.
 */
package com.lorrenia.live.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.lorrenia.framework.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class FileDownloadManager {

    private static final String TAG = FileDownloadManager.class.getSimpleName();

    private FileDownloadListener listener;
    /**
     * Library listener of the current queue set; events are matched against it to tell this
     * batch's tasks from others.
     */
    private com.liulishuo.filedownloader.FileDownloadListener taskListener;
    private FileDownloadQueueSet queueSet;
    /**
     * Holds the very list passed to enqueue, so removals also change the caller's list.
     */
    private List<BaseDownloadTask> pendingTasks = new ArrayList<>();

    FileDownloadManager() {

    }

    private com.liulishuo.filedownloader.FileDownloadListener createTaskListener() {
        // Pending, progress, completed and error reach the callback; connected, block complete,
        // retry, paused and warn are only logged.
        return new com.liulishuo.filedownloader.FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                LogUtils2.debug(TAG, "FileDownload pending: " + task.getUrl());
                if (isForeignTask(task)) {
                    return;
                }
                if (listener != null) {
                    listener.onPending(task, soFarBytes, totalBytes);
                }
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                LogUtils2.debug(TAG, "FileDownload connected: " + task.getUrl());

                if (isForeignTask(task)) {
                    return;
                }
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (isForeignTask(task)) {
                    return;
                }
                if (listener != null) {
                    listener.onProgress(task, soFarBytes, totalBytes);
                }
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                LogUtils2.debug(TAG, "FileDownload blockComplete: " + task.getUrl());

                if (isForeignTask(task)) {
                    return;
                }
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                super.retry(task, ex, retryingTimes, soFarBytes);
                LogUtils2.debug(TAG, "FileDownload retry: " + task.getUrl());

                if (isForeignTask(task)) {
                    return;
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                LogUtils2.debug(TAG, "FileDownload completed: " + task.getUrl());

                if (isForeignTask(task)) {
                    return;
                }
                if (listener != null) {
                    listener.onComplete(task);
                }
                // Removal comes after onComplete, so the callback sees this task before a possible
                // onTaskOver.
                removeTask(task);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                LogUtils2.debug(TAG, "FileDownload paused: " + task.getUrl());

                if (isForeignTask(task)) {
                    return;
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                LogUtils2.debug(TAG, "FileDownload error: " + task.getUrl());
                if (isForeignTask(task)) {
                    return;
                }
                if (listener != null) {
                    listener.onError(task, e);
                }
                removeTask(task);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                LogUtils2.debug(TAG, "FileDownload warn: " + task.getUrl());

                if (isForeignTask(task)) {
                    return;
                }
            }
        };
    }

    // A task belongs to another batch when its listener is not the current one.
    private boolean isForeignTask(BaseDownloadTask task) {
        // With no task listener, every task counts as this batch's.
        return taskListener != null && task.getListener() != taskListener;
    }

    /**
     * Removing the last pending task fires onTaskOver once, then clears the callback, task
     * listener and queue set. A task not in the list changes nothing.
     */
    private void removeTask(BaseDownloadTask task) {

        if (pendingTasks != null) {
            pendingTasks.remove(task);
            if (pendingTasks.isEmpty()) {
                if (listener != null) {
                    listener.onTaskOver();
                    listener = null;
                }
                pendingTasks.clear();
                taskListener = null;
                queueSet = null;
            }
        }
    }

    private FileDownloadQueueSet createQueueSet() {
        taskListener = createTaskListener();

        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(taskListener);
        // Each task is retried once automatically before an error is reported, and per-task
        // internal progress is ignored.
        queueSet.ignoreEachTaskInternalProgress();
        queueSet.setAutoRetryTimes(1);
        return queueSet;
    }

    /**
     * Pauses every task bound to the task listener. Paused tasks stay pending, so the manager is
     * not idle afterwards.
     */
    public void pause() {
        if (taskListener == null || isIdle())
            return;

        FileDownloader.getImpl().pause(taskListener);
    }

    /**
     * Whenever the queueSet field is null, a new queue set with a fresh task listener is built, so
     * events from earlier batches' tasks become foreign. The old callback is replaced without
     * receiving onTaskOver.
     */
    public void enqueue(List<BaseDownloadTask> tasks, FileDownloadListener downloadListener) {
        if (taskListener != null) {
            FileDownloader.getImpl().pause(taskListener);
        }

        FileDownloadQueueSet queueSet = this.queueSet;
        if (queueSet == null) {
            queueSet = createQueueSet();
        }
        pendingTasks = tasks;
        listener = downloadListener;
        queueSet.downloadTogether(tasks);
        queueSet.start();

    }

    public boolean isIdle() {
        // A null pending list counts as idle, like an empty one.
        return pendingTasks != null ? pendingTasks.isEmpty() : true;
    }
}
