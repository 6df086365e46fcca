/*
 * Starts batches of file uploads off the main thread. uploadWithListener gets job ids from
 * UploadUrlFetcher, hands them with the listener to JobExecutor and returns at once.
 * uploadWithTotalityListener wraps that call with a listener that sums per-file progress and
 * counts successes and failures in atomics shared across callback threads. That listener reports
 * once, after every file has ended. State queries pass straight to UploadJob.
 */
package com.lorrenia.quasato.uploader.version2

import android.os.Looper
import android.support.v4.util.ArrayMap
import com.lorrenia.quasato.uploader.version2.cos.UploadUrlFetcher
import com.lorrenia.quasato.uploader.version2.a.JobExecutor
import com.lorrenia.quasato.uploader.version2.c.FileInfo
import com.lorrenia.quasato.uploader.version2.c.UploadJob
import com.lorrenia.quasato.uploader.version2.b.UploadCallback
import com.lorrenia.quasato.uploader.version2.b.UploadListener
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

object UploadClient {

    private val listeners: MutableList<UploadListener> = CopyOnWriteArrayList()

    private val listenerMap = ArrayMap<Long, UploadListener>()

    fun uploadWithListener(fileInfos: List<FileInfo>, listener: UploadListener?): List<Long> {
        // Called from the main looper, it throws before any job id is created.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("Can't upload file on MainThread Now!!!")
        }

        val ids = UploadUrlFetcher.createJobIds(fileInfos)
        JobExecutor.execute(UploadTask(ids, listener))
        return ids
    }

    /**
     * 一次性批量上传文件
     */
    fun uploadWithTotalityListener(fileInfos: List<FileInfo>, totalityListener: UploadCallback): List<Long> {
        // Filled only after uploadWithListener returns, so callbacks wait until it is filled and
        // seeded.
        val ids = arrayListOf<Long>()
        val ready = CountDownLatch(1)
        val finished = AtomicBoolean(false)
        val totalFileBytes = getTotalBytes(fileInfos)
        val currentBytesMap = ConcurrentHashMap<Long, Long>()
        val successCount = AtomicInteger(0)
        val failCount = AtomicInteger(0)
        val lastProgressTime = AtomicLong(System.currentTimeMillis())
        val errorLog = StringBuffer()

        // The short-circuit leaves the flag alone until every file has reported. After that, only
        // the first caller that sees the full count wins the compareAndSet, so at most one final
        // callback fires.
        fun isAllDone(successSize: Int, failSize: Int, size: Int) =
            successSize + failSize == size && finished.compareAndSet(false, true)
        // Stores the latest cumulative count for this file and sums the whole map again. For
        // example, {1:100, 2:50} updated with id 2 at 80 gives 180.
        fun updateTotalBytes(id: Long, currentBytes: Long): Long {
            currentBytesMap[id] = currentBytes
            var total = 0L
            for (bytes in currentBytesMap.values) {
                total += bytes
            }
            return total
        }
        val jobIds = uploadWithListener(fileInfos, object : UploadListener {
            override fun onSuccess(id: Long) {
                ready.await()
                val _success = successCount.addAndGet(1)
                if (isAllDone(_success, failCount.get(), fileInfos.size)) {
                    // Read again here so that a batch with any failure still ends in onError, even
                    // when a success is the last callback.
                    if (successCount.get() == fileInfos.size) {
                        // 成功
                        totalityListener.onSuccess(ids)
                    } else {
                        // 失败
                        totalityListener.onError(ids, -1, IOException(errorLog.toString()))
                    }
                }
            }

            override fun onFailure(id: Long, errorCode: Int, errorMsg: String?) {
                ready.await()
                // Appended before counting so the final message includes this failure.
                // StringBuffer keeps concurrent appends from interleaving.
                errorLog.append("$id::$errorCode::$errorMsg\n")
                val _failCount = failCount.addAndGet(1)
                if (isAllDone(successCount.get(), _failCount, fileInfos.size)) {
                    totalityListener.onError(ids, -1, IOException(errorLog.toString()))
                }
            }

            override fun onProgress(id: Long, currentBytes: Long, totalBytes: Long) {
                ready.await()
                // Progress is forwarded at most about every 50 ms. Updates in between are not
                // forwarded, but their byte counts are recorded.
                val total = updateTotalBytes(id, currentBytes)
                // lastProgressTime starts at the time of the call, so nothing is forwarded during
                // the first 50 ms.
                if (System.currentTimeMillis() - lastProgressTime.get() > 50) {
                    totalityListener.onProgress(ids, total, totalFileBytes)
                    lastProgressTime.set(System.currentTimeMillis())
                }
            }

        })
        ids.addAll(jobIds)
        ids.forEach { currentBytesMap[it] = 0 }
        // Releases every callback blocked in ready.await(). Until this runs, upload threads stall
        // at their first callback.
        ready.countDown()
        // The same list instance is passed to every aggregate callback.
        return ids
    }

    fun isUploadSuccess(id: Long): Boolean {
        return UploadJob.isUploadSuccess(id)
    }

    fun getUploadUrls(ids: List<Long>): List<String>? {
        return UploadJob.getUploadUrlsByID(ids)
    }

    private fun getTotalBytes(fileInfos: List<FileInfo>): Long {
        var totalBytes = 0L
        // A missing file counts as 0 bytes, because File.length returns 0 for it.
        fileInfos.forEach { totalBytes += File(it.path).length() }
        return totalBytes
    }

}
