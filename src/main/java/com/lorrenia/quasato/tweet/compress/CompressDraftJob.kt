/*
 * Compresses a tweet draft's local media before publishing and points the draft at the compressed
 * files. execute collects image paths, or video cover paths, and starts one Luban compression per
 * path. It then blocks on a latch sized to the path count. Each per-file callback rewrites the
 * matching draft entry, reports progress and counts down the latch. The shared PublishResult
 * records any failure.
 */
package com.lorrenia.quasato.tweet.compress

import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.general.publish.JobException
import com.lorrenia.quasato.general.publish.progress.PublishProgressTask
import com.lorrenia.quasato.general.publish.progress.PublishResult
import com.lorrenia.quasato.tweet.draft.TweetDraft
import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

class CompressDraftJob(private val draft: TweetDraft) : PublishProgressTask<Any>() {

    /**
     * Counts finished files across all callbacks to compute the progress fraction. It is atomic
     * because callbacks may arrive on other threads.
     */
    private val compressedCount = AtomicInteger(0)

    override fun call(): Any? {
        return execute()
    }

    override fun execute(): PublishResult<Any> {
        val result = PublishResult<Any>()
        // A null list becomes empty, which gives a latch of zero. The await then returns at once
        // with an untouched result.
        val paths = listMediaPaths(draft).orEmpty()
        val latch = CountDownLatch(paths.size)
        reportProgress(0f)
        paths.forEach {
            // Files under 100 KB are left as they are, output goes to the app's external Pictures
            // directory, and GIFs are filtered out.
            Luban.with(CommonUtils.getAppContext())
                    .load(it)
                    .ignoreBy(100)
                    .setTargetDir(CommonUtils.getAppContext().getExternalFilesDir("Pictures")!!.path)
                    .filter(CompressFilter(it))
                    .setCompressListener(CompressCallback(it, paths.size, latch, result))
                    .launch()
        }
        // Block until every compress callback has counted down
        try {
            latch.await()
        } catch (e: InterruptedException) {
            // An interrupted wait marks the result as interrupted and records error code 6.
            // Compressions already launched are not cancelled here.
            result.isInterrupted = true
            result.setException(JobException(6, "Zip jobs failed", e))
        }
        return result
    }

    /**
     * Images contribute their local paths and videos only their cover images. Entries whose path
     * is null are dropped.
     */
    private fun listMediaPaths(draft: TweetDraft): List<String>? {
        return when (draft.content?.type) {
            "image" -> return draft.content?.images?.mapNotNull { it.localPath }
            "video" -> return draft.content?.videos?.mapNotNull { it.coverPath }
            else -> {
                return emptyList()
            }
        }
    }

    private inner class CompressCallback(
            private val path: String,
            private val total: Int,
            private val countDownLatch: CountDownLatch,
            private val result: PublishResult<Any>
    ) : OnCompressListener {

        override fun onStart() {
            reportProgress(0.2f)
        }

        override fun onSuccess(file: File) {
            when (draft.content?.type) {
                "image" -> {
                    // Only the first entry whose path equals the original is rewritten, so
                    // duplicate paths leave later entries unchanged.
                    draft.content?.images?.firstOrNull { it.localPath == path }?.also {
                        it.localPath = file.path
                    }
                }
                "video" -> {
                    draft.content?.videos?.firstOrNull { it.coverPath == path }?.also {
                        it.coverPath = file.path
                    }
                }
            }
            // Progress is the finished fraction, for example the third success out of four files
            // reports 0.75.
            reportProgress(compressedCount.incrementAndGet().toFloat() / total)
            countDownLatch.countDown()
        }

        override fun onError(e: Throwable) {
            result.isInterrupted = true
            result.setException(JobException(6, "Zip jobs create failed!!!", e))
            // Counting down on failure too keeps execute from waiting forever on a file that did
            // not compress.
            countDownLatch.countDown()
        }
    }

    // Only files that are not GIFs get compressed
    private class CompressFilter(val path: String) : CompressionPredicate {
        override fun apply(path: String?): Boolean {
            // The argument is not used. The decision comes from the path given at construction.
            return !PhotoPickerUtil.isGifFile(this.path)
        }
    }
}
