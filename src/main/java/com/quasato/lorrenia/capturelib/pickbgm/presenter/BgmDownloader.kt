/*
 * Downloads a set of background-music urls for one business id into the cache directory, then
 * copies each finished file into a bgm folder under the download directory and has the media
 * scanner index it. startDownload creates one task per url whose final file is absent, runs them
 * in parallel through a queue set and hands every callback to DownloadListener. The listener
 * shares the outer tasks list and a per-run percent map, and turns byte progress and finished
 * copies into one overall percentage for the view. It reports success once every task's copy has
 * worked; any error or failed copy pauses all tasks and reports failure.
 */
package com.quasato.lorrenia.capturelib.pickbgm.presenter

import android.media.MediaScannerConnection
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloadQueueSet
import com.liulishuo.filedownloader.FileDownloader
import com.quasato.lorrenia.capturelib.pickbgm.synopsis.DownloadBgmPresenter
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.TextUtils2
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.quasato.media.MediaFileUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.roundToInt

class BgmDownloader : DownloadBgmPresenter() {

    /**
     * Holds the tasks of the current run only: startDownload clears it, cancelDownload pauses each
     * entry, and the listener uses its size to split the progress bar between tasks.
     */
    val tasks = ArrayList<BaseDownloadTask>()

    /**
     * True when nothing needs downloading; with a null or empty businessId findMissingUrls checks
     * no file, so this also returns true.
     */
    override fun prepareDownload(businessId: String?, urls: ArrayList<String>?): Boolean = findMissingUrls(businessId, urls).isEmpty()

    override fun startDownload(businessId: String?, urls: ArrayList<String>?) {
        // The first 25% is shown before any check, and getTotalPercent starts from the same base.
        view?.showProgress(25)
        if (CollectionUtils.isEmpty(urls)) {
            view?.showDownloadSuccess()
            return
        }
        tasks.clear()
        val needDownLoadUrls = findMissingUrls(businessId, urls)
        // Reached when every final file already exists, and also whenever businessId is null or
        // empty.
        if (needDownLoadUrls.isEmpty()) {
            view?.showDownloadSuccess()
            return
        }
        needDownLoadUrls.forEach { (index, s) ->
            LogUtils.debug("filepath:${getTempFilePath(businessId, index, s)}")
            // Temp names use the position within urls, the same position findMissingUrls uses
            // for final names.
            tasks.add(FileDownloader.getImpl().create(s).setTag(index).setPath(getTempFilePath(businessId, index, s)))
        }
        val percentMap = HashMap<Int, Int>()
        // A fresh percent map per run, so shares from an earlier run are not added into this one.
        val queueSet = FileDownloadQueueSet(DownloadListener(percentMap))
        // Asks for up to 50 progress callbacks per task and one automatic retry before error is
        // reported.
        queueSet.setCallbackProgressTimes(50)
        queueSet.setAutoRetryTimes(1)
        // downloadTogether runs the tasks in parallel rather than one after another; none of them
        // starts before start().
        queueSet.downloadTogether(tasks)
        queueSet.start()
    }

    /**
     * Deletes the temp file whether or not the copy worked, then has the final path scanned; only
     * the copy result is returned, so after a failed copy the temp file is gone as well.
     */
    private fun moveToFinal(finalFilePath: String, task: BaseDownloadTask): Boolean {
        val result = FileUtils2.copyFile(task.getTargetFilePath(), finalFilePath)
        FileUtils2.deleteFile(task.getTargetFilePath())
        MediaScannerConnection.scanFile(App.INSTANCE, arrayOf(finalFilePath), null, null)
        return result
    }

    override fun cancelDownload() {
        tasks.forEach {
            it.pause()
        }
    }

    /**
     * Gives the final path for every url in order, named by buildFileName inside the bgm folder; a
     * null list gives an empty list.
     */
    override fun resolveFilePaths(businessId: String?, urls: ArrayList<String>?): List<String> {
        return urls?.mapIndexed { index, url ->
            makeFileName(buildFileName(businessId, index, url))
        } ?: emptyList()
    }

    /**
     * A null name falls back to the current time in milliseconds.
     */
    private fun makeFileName(filename: String?): String {
        val timestamp = System.currentTimeMillis().toString()
        return getBgmFilePath(filename ?: timestamp)
    }

    private fun getTempFilePath(businessId: String?, index: Int, url: String): String {
        return "${FileUtils2.getCacheDirectory(App.INSTANCE.applicationContext).absolutePath}${File.separator}${buildFileName(businessId, index, url)}"
    }

    /**
     * Builds businessId_index.extension; for example businessId abc, index 2 and an extension of
     * mp3 give abc_2.mp3. A null or empty id is replaced by the current time.
     */
    private fun buildFileName(businessId: String?, index: Int, url: String): String {
        val fileNameSb = StringBuilder()
        fileNameSb.append(
            if (businessId.isNullOrEmpty())
                System.currentTimeMillis().toString()
            else
                businessId
        )
            .append("_")
            .append(index)
            .append(".")
            .append(TextUtils2.getExtension(url))
        return fileNameSb.toString()
    }

    /** The missing urls, each with its position within urls. */
    private fun findMissingUrls(businessId: String?, urls: ArrayList<String>?): ArrayList<IndexedValue<String>> {
        // Without a businessId nothing is reported missing. The name checked is the same
        // businessId_index.extension that buildFileName gives the downloaded file.
        val results = ArrayList<IndexedValue<String>>()
        if (!businessId.isNullOrEmpty()) {
            urls?.forEachIndexed { index, url ->
                val extension = TextUtils2.getExtension(url)
                val file = File(makeFileName("${businessId}_$index.$extension"))
                if (!file.exists()) {
                    results.add(IndexedValue(index, url))
                }
            }
        }
        return results
    }

    /**
     * Resolves the name inside the download directory's bgm folder under AppConfig.appShowName,
     * creating the folder if it does not exist yet.
     */
    private fun getBgmFilePath(name: String): String {
        val parent = MediaFileUtils.getDownloadDir(App.INSTANCE)
        val sub = AppConfig.appShowName + "/bgm"
        val dir = File(parent, sub)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, name)
        return file.absolutePath
    }

    /**
     * Callbacks for one run; movedIds records the ids of tasks whose file has been copied to its
     * final path.
     */
    private inner class DownloadListener(val percentMap: HashMap<Int, Int>) : FileDownloadListener() {
        private val movedIds = HashSet<Int>()
        override fun warn(task: BaseDownloadTask?) {

        }

        /**
         * One task's failure ends the whole run: every task is paused and failure is shown.
         */
        override fun error(task: BaseDownloadTask?, e: Throwable?) {
            cancelDownload()
            view?.showDownloadFailed()
        }

        override fun completed(task: BaseDownloadTask?) {
            LogUtils.debug("${task?.getUrl()} <---> ${task?.getTargetFilePath()} download complete!!!")
            if (task == null) {
                return
            }
            val item = task
            // The copy runs on the io scheduler and its result is handled on the main thread; the
            // subscription is registered through addDisposable.
            addDisposable(Observable.fromCallable {
                // getFilename is the temp file's name, businessId_index.extension, so the final
                // file gets exactly the name findMissingUrls looks for.
                moveToFinal(makeFileName(item.getFilename()), task)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result) {
                        // A copied task now counts its full share in place of its download share;
                        // with 3 tasks, 100 / 3 rounds to 33.
                        percentMap[item.getId()] = (100f / tasks.size).roundToInt()
                        view?.showProgress(getTotalPercent())
                        movedIds.add(item.getId())
                        var isAllCompleted = true
                        // Success is shown only after every task in this run has been moved.
                        tasks.forEach {
                            if (!movedIds.contains(it.getId())) {
                                isAllCompleted = false
                            }
                        }
                        if (isAllCompleted) {
                            view?.showDownloadSuccess()
                        }
                    } else {
                        // A copy that returns false is handled like a download error.
                        cancelDownload()
                        view?.showDownloadFailed()
                    }
                }, {
                    cancelDownload()
                    view?.showDownloadFailed()
                }))
        }

        override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            if (task != null) {
                LogUtils.debug("${task?.getUrl()}" + "<--->" + soFarBytes + "<--->" + totalBytes + "<--->" + Thread.currentThread().name)
                // Downloading fills only 70% of a task's share: with 2 tasks and half of a file
                // received, 50 * 0.7 / 2 gives 17.5, rounded to 18.
                val percent = soFarBytes * 100f * 0.7f / (tasks.size * totalBytes)
                LogUtils.debug("downloadpercent: ${task.getId()}<--->${percent.roundToInt()}")
                percentMap[task.getId()] = percent.roundToInt()
                view?.showProgress(getTotalPercent())
            }
        }

        // Starts from the 25% shown before the downloads begin
        private fun getTotalPercent(): Int {
            var totalPercent = 25
            percentMap.values.forEach {
                totalPercent += it
            }
            // Rounded shares can overshoot: 2 copied tasks give 25 + 50 + 50 = 125, shown as 100.
            if (totalPercent > 100) {
                totalPercent = 100
            }
            return totalPercent
        }

        override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

        }

        override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

        }
    }

    companion object {

    }
}
