package com.lorrenia.live.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts each batch of downloads in its own FileDownloadManager and keeps the batches that are
 * running, so a caller can pause or drop its batch later.
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    private final List<FileDownloadManager> running = new ArrayList<>();

    public static DownloadManager getInstance() {
        return instance;
    }

    public synchronized FileDownloadManager enqueue(List<BaseDownloadTask> tasks, FileDownloadListener listener) {
        FileDownloadManager batch = new FileDownloadManager();
        running.add(batch);
        batch.enqueue(tasks, listener);
        return batch;
    }

    /** Starts one download on its own, as a batch of one. */
    public synchronized FileDownloadManager enqueueTask(BaseDownloadTask task, FileDownloadListener listener) {
        List<BaseDownloadTask> tasks = new ArrayList<>();
        tasks.add(task);
        return enqueue(tasks, listener);
    }

    public synchronized void pauseTask(FileDownloadManager batch) {
        if (batch != null) {
            batch.pause();
        }
    }

    public synchronized void removeTask(FileDownloadManager batch) {
        if (batch != null) {
            batch.pause();
            running.remove(batch);
        }
    }
}
