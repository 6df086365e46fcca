/*
 * Runs as a background thread that takes SliceJobs from a blocking queue and uploads each one as a
 * single TUS PATCH request. During its request a job is kept in uploadingQ, then moved to
 * completeQ or failedQ, and the dispatcher is told of each success or failure. cancel ends the
 * loop by setting a flag and interrupting a blocked take.
 */
package com.lorrenia.quasato.uploader

import android.os.Process
import android.util.Log
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.lorrenia.quasato.uploader.model.SliceJob
import com.lorrenia.quasato.uploader.exception.HttpException
import com.lorrenia.quasato.uploader.exception.UploadException
import com.lorrenia.quasato.uploader.service.ChunkRequestBody
import com.lorrenia.quasato.uploader.service.TusUploader
import com.lorrenia.quasato.uploader.util.AuthSigner
import okhttp3.Request
import java.io.File
import java.util.concurrent.BlockingQueue

/**
 * UploadWorker 负责slice的上传工作
 */
class UploadWorker(private val dispatcher: SliceJobListener, private val requests: TusUploader, private val waitingQ: BlockingQueue<SliceJob>, private val uploadingQ: MutableList<SliceJob>, private val completeQ: MutableList<SliceJob>, private val failedQ: MutableList<SliceJob>) : Thread() {
    private var stopped = false
    private val TAG = UploadWorker::class.java.simpleName

    override fun run() {
        super.run()
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
        while (!stopped) {
            try {
                // Blocks until a job is available. An interrupt from cancel makes take throw, and
                // the catch then exits because stopped is set; any other exception is logged and
                // the loop moves on to the next job.
                val job = waitingQ.take()
                Log.i(TAG, "[thread${Thread.currentThread()}]take job offset = ${job.offsetPosition}")
                uploadSlice(job)
            } catch (e: Exception) {
                Log.e(TAG, "upload exception", e)
                if (stopped) break // thread will exit
            }
        }
    }

    /**
     * 上传SliceJob
     */
    private fun uploadSlice(job: SliceJob) {
        // A job in any state other than waiting is taken off the queue and dropped with no
        // callback.
        if (job.state == SliceJob.STATE_WAITING) {
            job.state = SliceJob.STATE_UPLOADING
            uploadingQ.add(job)
            val partFile = File(job.filePath)
            val originChecksum = AuthSigner.chunkChecksum(partFile, job.offsetPosition, job.length)
            Log.i(TAG, "start request ${job.offsetPosition}")
            val body = ChunkRequestBody(job.filePath, job.offsetPosition, job.length)
            // Offset and length go into both the headers and ChunkRequestBody; for example, offset
            // 1048576 and length 524288 give "upload-offset: 1048576" and "Content-Length:
            // 524288". The URL is filesUrl with uploadID appended directly.
            val builder = Request.Builder()
                    .header("upload-offset", job.offsetPosition.toString())
                    .header("Content-Length", job.length.toString())
                    .header("Content-Type", "application/offset+octet-stream")
                    .header("Tus-Resumable", "1.0.0")
                    .header("entity-id", job.fileSig)
                    .url(requests.filesUrl + job.uploadID)
                    .patch(body)

            if (originChecksum != null) {
                builder.header("Checksum", originChecksum)
            }
            val req = builder
                    .build()
            try {
                val call = requests.client.newCall(req)
                val resp = FirebasePerfOkHttpClient.execute(call)
                // Only 204 counts as success. Any other status is thrown as an HttpException
                // carrying the body text and is handled by the catch below, together with network
                // errors.
                if (resp.code() == 204) {
                    job.state = SliceJob.STATE_COMPLETE
                    job.error = null
                    dispatcher.onSliceComplete(job)
                    completeQ.add(job)
                } else {
                    throw HttpException(resp.code(), resp.body()?.string())
                }
            } catch (uploadException: Exception) {
                job.state = SliceJob.STATE_FAIL
                failedQ.add(job)
                if (uploadException is HttpException) {
                    job.error = UploadException(job.uploadID, uploadException.code, uploadException.message)
                } else {
                    // Errors that have no HTTP status, such as I/O failures, are given code 80001.
                    job.error = UploadException(job.uploadID, 80001, uploadException.message)
                }
                dispatcher.onSliceFailed(job)
            } finally {
                // Runs after success and failure alike, so the job leaves uploadingQ whichever
                // list it joined.
                uploadingQ.remove(job)
            }
        }
    }

    /**
     * The flag is set before the interrupt so that the interrupted take sees stopped and the loop
     * breaks instead of waiting again.
     */
    fun cancel() {
        stopped = true
        interrupt()
    }
}
