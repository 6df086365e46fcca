/*
 * Downloads a list of media urls in parallel into the cache directory, then moves each finished
 * file into DCIM, watermarking images on the way, and reports progress, success or failure to the
 * presenter's view. startDownload builds one task for each url that has no saved DCIM file yet and
 * starts them all together under a TaskDownloadListener. That listener turns byte counts into a
 * percentage, runs each save on an IO thread and tracks the ids of saved tasks, calling
 * onDownloadSuccess once every task in tasks is saved. Any download error, failed save or
 * exception while saving pauses all tasks and calls onDownloadFailed.
 */
package com.lorrenia.quasato.share.download

import android.graphics.Bitmap
import android.media.MediaScannerConnection
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloadQueueSet
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.BitmapSaver
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.TextUtils2
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.quasato.share.DownloadSharePresenter
import com.lorrenia.quasato.share.DownloadView
import com.lorrenia.quasato.share.ShareFiles
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.util.WatermarkHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable
import kotlin.math.roundToInt

class MediaDownloader : DownloadSharePresenter() {
    /**
     * Tasks of the current run; cleared at each startDownload, and read by pauseAll and by the
     * listener to size each task's share and to decide completion.
     */
    val tasks = ArrayList<BaseDownloadTask>()

    /**
     * True when every url already has its DCIM file, and also when businessId is null or empty,
     * because filterNewUrls then returns no urls.
     */
    override fun isAllDownloaded(businessId: String?, urls: ArrayList<String>?): Boolean {
        return filterNewUrls(businessId, urls).isEmpty()
    }

    override fun startDownload(businessId: String?, userName: String?, urls: ArrayList<String>?) {
        getView()?.also {
            // The first 25 percent is shown before anything is checked, and calculateTotalPercent
            // adds the same 25 as its base.
            it.updateProgress(25)
        }
        if (CollectionUtils.isEmpty(urls)) {
            getView()?.also {
                it.onDownloadSuccess()
            }
            return
        }
        tasks.clear()
        // Each kept url carries its position in urls, so file names and task tags keep the
        // original index even when earlier urls are skipped.
        val needDownLoadUrls = filterNewUrls(businessId, urls)
        if (needDownLoadUrls.isEmpty()) {
            getView()?.also {
                it.onDownloadSuccess()
            }
            return
        }
        needDownLoadUrls.forEach { (index, url) ->
            LogUtils.debug("filepath:${getTempFilePath(businessId, index, url)}")
            val downloadTask = FileDownloader.getImpl().create(url)
                    .setTag(index)
                    .setPath(getTempFilePath(businessId, index, url))
            tasks.add(downloadTask)
        }
        // Built fresh for each run and keyed by task id, it holds each task's share of the
        // progress; savedTaskIds is reset too, because a new listener is created.
        val percentMap = HashMap<Int, Int>()
        val queueSet = FileDownloadQueueSet(TaskDownloadListener(userName, percentMap))
        // Progress is called back up to 50 times per task, and a failed task is retried once
        // before error fires.
        queueSet.setCallbackProgressTimes(50)
        queueSet.setAutoRetryTimes(1)
        queueSet.downloadTogether(tasks)
        queueSet.start()
    }

    override fun pauseAll() {
        tasks.forEach {
            it.pause()
        }
    }

    /**
     * Returns the DCIM paths the saved files receive, one per url by position, without checking
     * that they exist; null urls give an empty list.
     */
    override fun getTempFilePaths(businessId: String?, urls: ArrayList<String>?): List<String> {
        return urls?.mapIndexed { index, url ->
            getDcimFilePath(buildFileName(businessId, index, url))
        } ?: emptyList()
    }

    /**
     * A null name falls back to the current time in milliseconds.
     */
    private fun getDcimFilePath(filename: String?) = ShareFiles.getDcimFilePath(filename
            ?: System.currentTimeMillis().toString())

    private fun saveCompletedTask(userName: String?, finalFilePath: String, task: BaseDownloadTask): Boolean {
        val result = if (TextUtils2.isImageUrl(task.url)) {
            // The decoded temp file is copied into a new bitmap and stamped with the current
            // user's sId before being written to the final path; the stamped bitmap is recycled
            // after saving.
            val bitmap = WatermarkHelper.addWatermark(Bitmap.createBitmap(BitmapUtils.decodeFile(task.targetFilePath)), "ID:${UserManager2.getCurrentUser()?.sId}")
            BitmapSaver.saveBitmap(bitmap, finalFilePath)
                    .also {
                        BitmapUtils.recycle(bitmap)
                    }
        } else {
            FileUtils2.copyFile(task.targetFilePath, finalFilePath)
        }
        // The temp file is deleted whether or not the save succeeded, and the media scanner is
        // told about the final path so it is added to the media store.
        FileUtils2.deleteFile(task.targetFilePath)
        MediaScannerConnection.scanFile(App.INSTANCE, arrayOf(finalFilePath), null, null)
        return result
    }

    private fun getTempFilePath(businessId: String?, index: Int, url: String) = "${FileUtils2.getCacheDirectory(App.INSTANCE.applicationContext).absolutePath}${File.separator}${buildFileName(businessId, index, url)}"

    /**
     * The name is prefix, businessId, underscore, index, dot and extension. filterNewUrls builds
     * the same name by hand, so the two must stay in step or saved files will not be recognised. A
     * null or empty businessId is replaced by the current time.
     */
    private fun buildFileName(businessId: String?, index: Int, url: String): String {
        return StringBuilder().apply {
            val generatedBusinessId = if (businessId.isNullOrEmpty()) {
                System.currentTimeMillis().toString()
            } else {
                businessId
            }
            if (TextUtils2.isImageUrl(url)) {
                append("Jalebee_image_")
            }
            if (TextUtils2.isVideoUrl(url)) {
                append("Jalebee_video_")
            }
            append(generatedBusinessId)
            append("_")
            append(index)
            append(".")
            append(TextUtils2.getExtension(url))
        }.toString()
    }

    /** The new urls, each with its position within urls. */
    private fun filterNewUrls(businessId: String?, urls: ArrayList<String>?): List<IndexedValue<String>> {
        return if (businessId.isNullOrEmpty()) {
            return emptyList()
        } else {
            // For example, with businessId "42" and urls a.jpg and b.mp4, the names are
            // Jalebee_image_42_0.jpg and Jalebee_video_42_1.mp4 if getExtension gives jpg and mp4;
            // a url is kept only if its DCIM file is missing.
            urls?.withIndex()?.filter { (index, url) ->
                val filename = StringBuilder().apply {
                    if (TextUtils2.isImageUrl(url)) {
                        append("Jalebee_image_")
                    }
                    if (TextUtils2.isVideoUrl(url)) {
                        append("Jalebee_video_")
                    }
                    append(businessId)
                    append("_")
                    append(index)
                    append(".")
                    append(TextUtils2.getExtension(url))
                }.toString()
                !File(getDcimFilePath(filename)).exists()
            } ?: emptyList()
        }
    }

    inner class TaskDownloadListener(private val userName: String?, private val percentMap: HashMap<Int, Int>) : FileDownloadListener() {
        /**
         * Ids of tasks whose files have been saved to DCIM, compared against tasks to detect
         * completion.
         */
        private val savedTaskIds = HashSet<Int>()

        override fun warn(task: BaseDownloadTask?) {
        }

        override fun completed(task: BaseDownloadTask?) {
            LogUtils.debug("${task?.url} <---> ${task?.targetFilePath} download complete!!!")
            // The save runs on an IO thread and its result is handled on the main thread; the
            // subscription is registered through addDisposable.
            task?.also { completedTask ->
                addDisposable(Observable.fromCallable(SaveTaskCallable(completedTask))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(SaveResultConsumer(completedTask), SaveErrorConsumer()))
            }
        }

        override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        }

        override fun error(task: BaseDownloadTask?, e: Throwable?) {
            // One failed task stops the whole batch.
            pauseAll()
            getView()?.let { it as DownloadView }?.onDownloadFailed()
        }

        override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            task?.also {
                LogUtils.debug("${it.url}<--->$soFarBytes<--->$totalBytes<--->${Thread.currentThread().name}")
                // Downloading fills 70% of the progress, shared evenly between the tasks
                val percent = soFarBytes * 100f * 0.7f / (tasks.size * totalBytes)
                LogUtils.debug("downloadpercent: ${it.id}<--->${percent.roundToInt()}")
                // For example, with 2 tasks, 50 of 100 bytes gives 50 × 100 × 0.7 / 200 = 17.5,
                // stored as 18.
                percentMap[it.id] = percent.roundToInt()
                getView()?.let { it as DownloadView }?.updateProgress(calculateTotalPercent())
            }
        }

        override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        }

        private fun calculateTotalPercent(): Int {
            var totalPercent = 0
            totalPercent += 25
            percentMap.values.forEach { totalPercent += it }
            // Saved tasks store 100 / tasks.size each, so the sum can pass 100, for example 25 +
            // 50 + 50 = 125 with two tasks; the cap holds it at 100.
            if (totalPercent > 100) {
                totalPercent = 100
            }
            return totalPercent
        }

        inner class SaveTaskCallable(private val completedTask: BaseDownloadTask) : Callable<Boolean> {

            override fun call(): Boolean {
                return saveTask()
            }

            fun saveTask(): Boolean {
                // The DCIM name is the task's file name, which comes from the temp path named by
                // buildFileName, so it matches the name filterNewUrls looks for.
                return saveCompletedTask(userName, getDcimFilePath(completedTask.filename), completedTask)
            }
        }

        inner class SaveResultConsumer(private val completedTask: BaseDownloadTask) : Consumer<Boolean> {
            override fun accept(t: Boolean) {
                onTaskSaved(t)
            }

            fun onTaskSaved(saved: Boolean) {
                if (saved) {
                    // Once its file is saved, a task's share jumps from at most 70 / tasks.size to
                    // 100 / tasks.size.
                    percentMap[completedTask.id] = (100f / tasks.size).roundToInt()
                    getView()?.let { it as DownloadView }?.updateProgress(calculateTotalPercent())
                    savedTaskIds.add(completedTask.id)
                    var isAllCompleted = true
                    // Success needs every task of this run to be in savedTaskIds; the results
                    // arrive one at a time on the main thread, so the last save to finish sees the
                    // full set.
                    tasks.forEach {
                        if (!savedTaskIds.contains(it.id)) {
                            isAllCompleted = false
                        }
                    }
                    // Success is reported only when every task in the list has been saved.
                    if (isAllCompleted) {
                        getView()?.let { it as DownloadView }?.onDownloadSuccess()
                    }
                } else {
                    // A false result stops the remaining tasks and reports failure.
                    pauseAll()
                    getView()?.let { it as DownloadView }?.onDownloadFailed()
                }
            }
        }

        inner class SaveErrorConsumer : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                onSaveError(t)
            }

            fun onSaveError(error: Throwable) {
                // An exception thrown while saving is handled the same way as a false save result.
                pauseAll()
                getView()?.let { it as DownloadView }?.onDownloadFailed()
            }
        }
    }

    companion object
}
