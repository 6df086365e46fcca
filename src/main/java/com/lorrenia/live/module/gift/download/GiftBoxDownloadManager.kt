/*
 * Gets the list of gift resource boxes and downloads each box's file to its local path.
 * loadGiftBoxes uses the list already held in LiveGiftCache when there is one. Otherwise it waits
 * 500 ms and then fetches the list from the API. After a fetch it stores the list in the cache,
 * tells the listener the boxes are loaded and starts the downloads. All boxes are enqueued as one
 * batch through DownloadManager, and the single registered DownloadListener hears when that batch
 * is over. State lives in this process-wide object, so a later call replaces the box list or
 * listener for every caller.
 */
package com.lorrenia.live.module.gift.download

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.live.LiveGiftCache
import com.lorrenia.live.download.DownloadManager
import com.lorrenia.live.download.FileDownloadListener
import com.lorrenia.live.download.FileDownloadManager
import com.lorrenia.live.model.GiftBoxInfo
import com.lorrenia.live.model.GiftBoxListResponse
import com.lorrenia.live.network.LiveApiClient
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object GiftBoxDownloadManager  {

    interface DownloadListener {
        fun onTaskOver()
        fun onGiftBoxesLoaded()
    }

    /**
     * Handle of the last enqueued batch; each startDownloads call replaces it.
     */
    private var downloadTask : FileDownloadManager? = null
    private var downloadListener: DownloadListener? = null
    private var giftBoxes : ArrayList<GiftBoxInfo>? = null
    /**
     * loadGiftBoxes resets this to false; while it is true, startDownloads enqueues nothing.
     */
    @Volatile
    private var paused = false

    private val downloadCallback = object : FileDownloadListener() {
        override fun onTaskOver() {
            super.onTaskOver()
            downloadListener?.onTaskOver()
        }
    }

    fun loadGiftBoxes() {
        paused = false
        if (LiveGiftCache.boxList != null) {
            setGiftBoxes(LiveGiftCache.boxList)
            LogUtils2.warn("GiftDownload", "Json数据初始不为空")
        } else {
            Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(PreloadTimerObserver())
        }
    }

    private fun setGiftBoxes(boxes:List<GiftBoxInfo>) {
        LogUtils2.warn("GiftDownload", "礼物资源包数量：${boxes.size}")

        // The cast requires the caller's list to be an ArrayList; any other List type throws
        // ClassCastException here.
        giftBoxes = boxes as ArrayList<GiftBoxInfo>
        if (giftBoxes!!.isNotEmpty()) {
            startDownloads()
        }
    }

    private fun startDownloads() {
        if (giftBoxes != null && giftBoxes!!.isNotEmpty()) {
            if (paused) {
                LogUtils2.debug("GiftBoxDownloadManager", "gift download manager is pause")
            } else {
                val tasks = ArrayList<BaseDownloadTask>()
                for (i in 0 until giftBoxes!!.size) {
                    val box = giftBoxes!![i]
                    // Each task carries its box as tag and writes to the box's local file path.
                    // Force re-download makes it fetch the file again even when a copy already
                    // exists there.
                    val task = FileDownloader.getImpl().create(box.getDownloadUrl())
                            .setTag(box)
                            .setPath(box.getLocalFilePath())
                            .setForceReDownload(true)
                    tasks.add(task)
                }

                downloadTask = DownloadManager.getInstance().enqueue(tasks, downloadCallback)
            }
        }
    }

    fun preloadRemainingGifts() {
        LogUtils2.debug("GiftBoxDownloadManager", "preloaded Gift Remaining")

        LiveApiClient.API.getGiftBoxInfo()
                .subscribeOn(Schedulers.io()).subscribe(object : ApiSubscriber<GiftBoxListResponse>() {
            override fun onSuccess(data: GiftBoxListResponse) {
                LiveGiftCache.cacheKey = data.baseUrl
                // The base URL is cached before the null check. A response without a box list
                // therefore still updates the cache key, but keeps the old box list and starts no
                // downloads.
                val boxList = data.boxList ?: return

                LiveGiftCache.boxList = boxList
                downloadListener?.onGiftBoxesLoaded()
                setGiftBoxes(boxList)
            }

            override fun onFinish() {
            }

            override fun onApiError(code: Int, message: String) {
                LogUtils2.debug("GiftBoxDownloadManager", "preloaded gift box list onApiError: $code")
            }

            override fun onNetworkError() {
                LogUtils2.debug("GiftBoxDownloadManager", "preloaded gift box list onNetError")
            }
        })
    }


    /**
     * Receives the single tick of the 500 ms timer started by loadGiftBoxes and turns it into a
     * preloadRemainingGifts call; its other callbacks do nothing.
     */
    class PreloadTimerObserver : Observer<Long> {
        override fun onError(e: Throwable) {

        }

        override fun onSubscribe(d: Disposable) {

        }

        override fun onComplete() {

        }

        override fun onNext(t: Long) {
            onTimerTick(t)
        }

        fun onTimerTick(aLong: Long?) {
            preloadRemainingGifts()
        }

    }
    fun setDownloadListener(downloadListener: DownloadListener) {
        this.downloadListener = downloadListener
    }
}
