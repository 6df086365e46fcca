/*
 * Downloads a batch of URLs in parallel with FileDownloader into the app cache, then copies each
 * finished file into an app-named ditto folder under the download directory. It deletes the temp
 * copy and asks the media scanner to index the new file. Files are named by businessId, URL index
 * and extension, so delete and find can tell which files exist and where without stored state. The
 * tasks list is shared by save, clear and ProgressListener. ProgressListener keeps each task's
 * progress share in a map keyed by task id, sums the shares on top of SAVE_START and pushes the
 * total to the view.
 */
package com.quasato.lorrenia.capturelib.ditto

import android.media.MediaScannerConnection
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloadQueueSet
import com.liulishuo.filedownloader.FileDownloader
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
import kotlin.math.roundToInt

class DittoDownloadPresenter : DittoPresenter() {

    /**
     * Holds the current batch. save resets it, clear pauses it, and ProgressListener uses its size
     * for shares and its ids for the completion check.
     */
    val tasks = ArrayList<BaseDownloadTask>()

    override fun save(
        businessId: String?,
        urls: ArrayList<String>?,
    ) {
        // Progress opens at SAVE_START, before anything is downloaded.
        view?.updateProgress(SAVE_START)
        if (CollectionUtils.isEmpty(urls)) {
            view?.clearDisposables()
        }

        tasks.clear()
        //check user entirely download or not
        val needDownLoadUrls = filterUndownloaded(businessId, urls)
        // When every file already exists, the view is told to finish right away.
        if (needDownLoadUrls.isEmpty()) {
            view?.clearDisposables()
        }

        needDownLoadUrls.forEach { (index, s) ->
            LogUtils.debug("filepath:" + getTempPath(businessId, index, s))
            // Each task writes to the cache under its final file name, and the tag carries the URL
            // index.
            tasks.add(FileDownloader.getImpl().create(s).setTag(index)
                .setPath(getTempPath(businessId, index, s)))
        }

        // One entry per task, keyed by task.getId(), so a later update overwrites that task's share
        // instead of adding to it.
        val percentMap = HashMap<Int, Int>()
        val queueSet = FileDownloadQueueSet(ProgressListener(percentMap))
        // Limits each task to 50 progress callbacks, and retries a failed task once before error
        // fires.
        queueSet.setCallbackProgressTimes(50)
        queueSet.setAutoRetryTimes(1)
        // downloadTogether runs the tasks in parallel rather than one after another.
        queueSet.downloadTogether(tasks)
        queueSet.start()
    }

    /**
     * Deletes nothing: it returns true when no file is missing from the download folder, and also
     * when businessId is null or empty.
     */
    override fun delete(
        businessId: String?,
        urls: ArrayList<String>?,
    ) = filterUndownloaded(businessId, urls).isEmpty()

    /**
     * Pauses the tasks but keeps them in the list; only the next save resets it.
     */
    override fun clear() {
        tasks.forEach {
            it.pause()
        }
    }

    /**
     * Maps each URL to its final path in the same order, and returns an empty list when urls is
     * null.
     */
    override fun find(
        businessId: String?,
        urls: ArrayList<String>?,
    ) = urls?.mapIndexed { index, url ->
        val filename = buildFileName(businessId, index, url)
        resolveDownloadPath(filename)
    } ?: emptyList()

    /**
     * 筛选不存在的文件，如果是完全下载的，那么返回一个空列表
     */
    private fun filterUndownloaded(
        businessId: String?,
        urls: ArrayList<String>?,
    ): ArrayList<IndexedValue<String>> {
        val results = ArrayList<IndexedValue<String>>()
        // A null or empty businessId gives an empty result, which delete reads as all downloaded.
        urls?.takeIf { !businessId.isNullOrEmpty() }?.forEachIndexed { index, s ->
            val ext = TextUtils2.getFileExtension(s)
            // Uses the same name scheme as buildFileName for a non-empty id, so a file saved by
            // finishTask is found here on the next call.
            val file = File(resolveDownloadPath("${businessId}_$index$ext"))
            if (!file.exists()) {
                results.add(IndexedValue(index, s))
            }
        }
        return results
    }

    private fun resolveDownloadPath(filename: String?): String {
        // A null name falls back to the current time in milliseconds.
        val name = filename ?: System.currentTimeMillis().toString()
        return buildDittoPath(name)
    }

    private fun buildDittoPath(name: String): String {
        val moviePath =
            MediaFileUtils.getDownloadDir(App.INSTANCE)
        val sefPath =
            AppConfig.instance.appShowName + "/ditto"
        val milelinPath =
            File(moviePath, sefPath)
        // The folder is created on demand, so each returned path has an existing parent.
        if (!milelinPath.exists()) {
            milelinPath.mkdirs()
        }
        val downloadFile = File(milelinPath, name)
        return downloadFile.absolutePath
    }

    private fun finishTask(
        finalFilePath: String,
        task: BaseDownloadTask,
    ): Boolean {
        // The temp file is deleted and scanned even when the copy fails; only the copy result
        // decides success.
        val result = FileUtils2.copyFile(task.getTargetFilePath(), finalFilePath)
        FileUtils2.deleteFile(task.getTargetFilePath())
        MediaScannerConnection.scanFile(
            App.INSTANCE, arrayOf(finalFilePath),
            null, null
        )
        return result
    }

    private fun getTempPath(businessId: String?, index: Int, url: String): String {
        // Temp files live in the cache directory under the same name their final copy will get.
        return FileUtils2.getCacheDirectory(App.INSTANCE.applicationContext).absolutePath + File.separator + buildFileName(
            businessId,
            index,
            url
        )
    }

    private fun buildFileName(
        businessId: String?,
        index: Int,
        url: String,
    ) = StringBuilder().apply {
        append(
            if (businessId.isNullOrEmpty()) {
                // Without an id, the name starts with the current time in milliseconds.
                System.currentTimeMillis().toString()
            } else {
                businessId
            }
        )
        append("_");
        append(index)
        append(TextUtils2.getFileExtension(url))
    }.toString()


    inner class ProgressListener(private val percentMap: HashMap<Int, Int>) : FileDownloadListener() {
        // Holds the ids of tasks whose file has been copied to its final place.
        private val movedIds = HashSet<Int>()
        override fun warn(task: BaseDownloadTask?) {
        }

        override fun completed(task: BaseDownloadTask?) {
            LogUtils.debug("${task?.getUrl()} <---> ${task?.getTargetFilePath()} download complete!!!")
            if (task != null) {
                // The copy runs on an io thread, and its result is handled on the main thread,
                // where the view is touched.
                addDisposable(
                    Observable.fromCallable {
                        // The task's file name comes from its temp path, so the final file keeps
                        // that name in the ditto folder.
                        finishTask(resolveDownloadPath(task.getFilename()), task)
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { ok ->
                                if (ok) {
                                    // A finished file counts its full share of what is left after
                                    // SAVE_START, rounded down. With 3 tasks that is 25.
                                    percentMap[task.getId()] = ((100F - SAVE_START) / tasks.size).toInt()
                                    view?.updateProgress(calculateTotalPercent())
                                    movedIds.add(task.getId())
                                    // Success only once every task of this batch has been moved.
                                    if (tasks.all { movedIds.contains(it.getId()) }) {
                                        view?.clearDisposables()
                                    }
                                } else {
                                    //finish fail
                                    clear()
                                    // A failed copy stops the batch: every task is paused and the
                                    // view reports failure.
                                    view?.onDownloadFailed()
                                }
                            },
                            {
                                clear()
                                view?.onDownloadFailed()
                            }
                        )
                )
            }
        }

        override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        }

        // One task's error pauses the rest and fails the whole dialog.
        override fun error(task: BaseDownloadTask?, e: Throwable?) {
            clear()
            view?.onDownloadFailed()
        }

        override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            if (task != null) {
                val thread = Thread.currentThread()
                LogUtils.debug("${task.getUrl()}<--->$soFarBytes<--->$totalBytes<--->${thread.name}")
                // While downloading, all tasks together get 70 points, split across the batch.
                // With 2 tasks at 500 of 1000 bytes this is 500*100*0.7/(2*1000) = 17.5, stored as
                // 18.
                val percent: Float =
                    (soFarBytes * 100F * 0.7F / (tasks.size * totalBytes))
                LogUtils.debug("downloadpercent: ${task.getId()}<--->${percent.roundToInt()}")
                // Overwrites this task's previous share rather than adding to it.
                percentMap[task.getId()] = percent.roundToInt()
                view?.updateProgress(calculateTotalPercent())
            }
        }

        override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

        }

        /**
         * 对应3个阶段
         * 1 保存 n 份进度
         * 2 拷贝保存在 App 文件夹里面
         * 3 sacn 媒体库
         */
        private fun calculateTotalPercent(): Int {
            var totalPercent = 0
            totalPercent += SAVE_START
            // With 2 tasks, one finished (75/2 = 37) and one at 18, the total is 25 + 37 + 18 =
            // 80.
            percentMap.values.forEach {
                totalPercent += it
            }

            // Rounded shares could push the sum past 100, so cap it.
            if (totalPercent > 100) {
                totalPercent = 100
            }

            return totalPercent
        }
    }

    companion object {
        /**
         * Shown on the bar as soon as save starts, before any byte arrives.
         */
        private const val SAVE_START = 25
    }
}
