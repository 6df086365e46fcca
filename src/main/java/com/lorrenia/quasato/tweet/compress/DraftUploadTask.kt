/*
 * Uploads the media files of a tweet draft that are still pending and returns the outcome as a
 * PublishResult. execute collects pending images or videos with buildFileInfos, then starts one
 * upload for all of them. It writes the returned upload ids back onto the draft through
 * bindUploadIds and blocks until the upload callback reports success or error. Both helpers walk
 * the draft's media in the same order with the same pending test, so the id list lines up with the
 * queued files.
 */
package com.lorrenia.quasato.tweet.compress

import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.general.publish.JobException
import com.lorrenia.quasato.general.publish.progress.PublishProgressTask
import com.lorrenia.quasato.general.publish.progress.PublishResult
import com.lorrenia.quasato.tweet.draft.TweetDraft
import com.lorrenia.quasato.uploader.version2.UploadClient
import com.lorrenia.quasato.uploader.version2.b.UploadCallback
import com.lorrenia.quasato.uploader.version2.c.FileInfo
import com.lorrenia.quasato.uploader.version2.exception.NUploadException
import java.io.IOException
import java.util.concurrent.CountDownLatch

class DraftUploadTask(private val draft: TweetDraft) : PublishProgressTask<Any>() {
    override fun call(): PublishResult<Any> {
        return execute()
    }

    override fun execute(): PublishResult<Any> {
        val result = PublishResult<Any>()
        val fileInfos = buildFileInfos()
        if (fileInfos.isNotEmpty()) {
            // Counted down once by onSuccess or onError; if the callback fires before await is
            // reached, await returns at once because the count is already zero.
            val countDownLatch = CountDownLatch(1)
            try {
                val ids = UploadClient.uploadWithTotalityListener(
                    fileInfos,
                    object : UploadCallback {
                        override fun onSuccess(ids: MutableList<Long>) {
                            reportProgress(1.0F)
                            countDownLatch.countDown()
                        }

                        override fun onError(ids: MutableList<Long>, errorCode: Int, t: Throwable) {
                            // These failure fields are read by execute after await returns, and
                            // the latch countdown makes the writes visible to the waiting thread.
                            result.isFailed = true
                            result.setError(JobException(3, "Upload jobs failed, ids is $ids", t))
                            countDownLatch.countDown()
                        }

                        override fun onProgress(ids: MutableList<Long>, currentBytes: Long, totalBytes: Long) {
                            // Fraction of bytes sent over the whole batch; for example, 512 of
                            // 2048 bytes reports 0.25.
                            reportProgress(currentBytes.toFloat() / totalBytes)
                        }
                    }
                )

                // An empty id list is treated as failure, and execute returns without waiting on
                // the latch.
                if (ids.isEmpty()) {
                    result.isFailed = true
                    result.setError(JobException(3, "Upload jobs create failed!!!", IOException("DB error when save upload file draft!")))
                } else {
                    // The ids are bound and saved before waiting, so the draft keeps them even
                    // when the upload later reports an error.
                    bindUploadIds(ids)
                    try {
                        countDownLatch.await()
                    } catch (e: InterruptedException) {
                        result.isFailed = true
                        result.setError(JobException(3, "Upload jobs failed, ids is $ids", e))
                    }
                }
            } catch (e: NUploadException) {
                // Only an NUploadException is caught here; it covers failures raised while
                // starting the upload or binding ids, not errors reported later through onError.
                LogUtils.errorWithCause("Upload Failed", e)
                result.isFailed = true
                result.setError(JobException(3, "Upload jobs create failed!!!", e))
            }
        } else {
            // 无需上传的文件
            reportProgress(1.0F)
        }
        return result
    }

    private fun bindUploadIds(ids: List<Long>) {
        when (draft.content?.type) {
            "image" -> {
                draft.content?.images
                    ?.filter { it.uploadDbId == null || !UploadClient.isUploadSuccess(it.uploadDbId!!) }
                    ?.forEachIndexed { i, imageInfo ->
                        if (i < ids.size) {
                            // Ids are matched to pending images by position; when there are fewer
                            // ids than images, the remaining images keep their old uploadDbId.
                            imageInfo.uploadDbId = ids[i]
                        }
                    }
            }
            "video" -> {
                // Each video takes the next id, and its cover, when coverPath is non-null, takes
                // the id right after it, in the order buildFileInfos queued them.
                var idx = 0
                draft.content?.videos?.filter { it.uploadDbId == null || !UploadClient.isUploadSuccess(it.uploadDbId!!) }
                    ?.forEach { videoInfo ->
                        if (idx < ids.size) {
                            videoInfo.uploadDbId = ids[idx++]
                        }
                        if (videoInfo.coverPath != null && idx < ids.size) {
                            videoInfo.uploadCoverDbId = ids[idx++]
                        }
                    }
            }
        }
        // Persists the draft even when its content type is neither image nor video and nothing was
        // bound.
        draft.save()
    }

    private fun buildFileInfos(): List<FileInfo> {
        val fileInfos = mutableListOf<FileInfo>()
        when (draft.content?.type) {
            "image" -> {
                draft.content?.images?.forEach { imageInfo ->
                    if (imageInfo.uploadDbId == null || !UploadClient.isUploadSuccess(imageInfo.uploadDbId!!)) {
                        // A null localPath is queued as an empty path, and the image's existing
                        // uploadDbId, which may be null, is passed along with it.
                        fileInfos.add(FileInfo(imageInfo.uploadDbId, draft.content?.type ?: "", imageInfo.contentType, imageInfo.localPath
                                ?: ""))
                    }
                }
            }
            "video" -> {
                draft.content?.videos?.forEach { videoInfo ->
                    if (videoInfo.uploadDbId == null || !UploadClient.isUploadSuccess(videoInfo.uploadDbId!!)) {
                        fileInfos.add(FileInfo(videoInfo.uploadDbId, draft.content?.type ?: "", videoInfo.contentType, videoInfo.localPath
                                ?: ""))
                        // A cover is queued only with its own pending video and right after it, so
                        // ids 10, 11 and 12 for a video with a cover and then one without go to
                        // video 10, cover 11 and the second video 12.
                        videoInfo.coverPath?.let { coverPath ->
                            fileInfos.add(FileInfo(videoInfo.uploadCoverDbId, draft.content?.type ?: "", FileUtils.getMimeType(coverPath), coverPath))
                        }
                    }
                }
            }
        }
        // The list is empty when nothing is pending or the type is neither image nor video, and
        // execute treats that as finished.
        return fileInfos
    }
}
