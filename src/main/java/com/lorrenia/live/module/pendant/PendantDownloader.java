/*
 * Queues downloads of the lottie resource packages for a list of pendants, unpacks each package as
 * its download completes, and reports each pendant and the end of the batch through
 * DownloadListener. The handle of the last queued batch is kept so that cancel can remove it.
 */
package com.lorrenia.live.module.pendant;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.lorrenia.live.download.DownloadManager;
import com.lorrenia.live.download.FileDownloadListener;
import com.lorrenia.live.download.FileDownloadManager;
import com.lorrenia.live.model.PendantInfoModel;

import java.util.ArrayList;
import java.util.List;

class PendantDownloader {
    private final static String TAG = PendantDownloader.class.getSimpleName();

    private FileDownloadManager downloadTask;
    private boolean downloading = false;
    private volatile boolean cancelled = false;

    public PendantDownloader() {
    }

    /**
     * Only lottie-type pendants get a task. Each zip is saved to PendantFileUtils.dir plus its zip
     * name and is fetched again even if the file exists. The model is set as the tag so the
     * completion callback can find it.
     */
    public void downloadPendants(List<PendantInfoModel> pendantList, DownloadListener downloadListener) {
        List<BaseDownloadTask> tasks = new ArrayList<>();
        for (int i = 0; i < pendantList.size(); i++) {
            PendantInfoModel model = pendantList.get(i);
            if (model.isLottieStateType()) {
                // 如果是lottie模式，需要下载lottie资源包
                String path = PendantFileUtils.dir + model.getZipFileName();
                tasks.add(FileDownloader.getImpl().create(model.image_url)
                        .setTag(model)
                        .setPath(path)
                        .setForceReDownload(true)
                );
            }
        }
        // Each call replaces downloadTask, so cancel removes only the most recent batch.
        downloadTask = DownloadManager.getInstance().enqueue(tasks, new FileDownloadListener() {
            @Override
            public void onComplete(BaseDownloadTask task) {
                super.onComplete(task);
                // The tag set when the task was created is the pendant model, so this cast matches
                // it.
                PendantInfoModel model = (PendantInfoModel) task.getTag();
                if (model.isLottieStateType()) {
                    // 资源解压
                    if (!PendantFileUtils.isResourceReady(model)) {
                        PendantFileUtils.unzipPendant(model);
                    }
                }
                if (downloadListener != null) {
                    downloadListener.onPendantFinished(model);
                }
            }

            @Override
            public void onTaskOver() {
                // onAllFinished is called once the queue reports it is over.
                super.onTaskOver();
                if (downloadListener != null) {
                    downloadListener.onAllFinished();
                }
            }
        });

    }

    /**
     * Sets the flag and removes the last queued batch from the download manager.
     */
    public void cancel() {
        cancelled = true;
        if (downloadTask != null) {
            DownloadManager.getInstance().removeTask(downloadTask);
        }
    }

    interface DownloadListener {
        void onAllFinished();
        void onPendantFinished(PendantInfoModel model);
    }
}
