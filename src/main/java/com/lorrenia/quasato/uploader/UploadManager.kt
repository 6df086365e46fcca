/*
 * Runs resumable uploads of files that are split into slices. Each UploadJob moves through states,
 * and dispatchJob sends it on to slice creation, slice queueing, the final completion request or a
 * callback. start() launches three UploadWorker instances. They take slices from one shared
 * priority queue and report back through onSliceComplete and onSliceFailed. Those two methods post
 * to a Handler, so slice results are saved and re-dispatched on the handler's thread. Jobs are
 * cached in memory and loaded from the database when the cache misses. start() must run before
 * stop() or any slice callback, because it creates mHandler.
 */
package com.lorrenia.quasato.uploader

import android.os.Handler
import android.os.Message
import android.util.Log
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.lorrenia.quasato.uploader.util.CollectionUtils
import com.lorrenia.quasato.uploader.model.SliceJob
import com.lorrenia.quasato.uploader.model.UploadJob
import com.lorrenia.quasato.uploader.model.UploadJobTable
import com.lorrenia.quasato.uploader.exception.HttpException
import com.lorrenia.quasato.uploader.exception.UploadException
import com.lorrenia.quasato.uploader.service.TusUploader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList
import java.util.concurrent.BlockingQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.PriorityBlockingQueue

/**
 * Implements SliceJobListener so that workers can report finished slices here. callback receives
 * progress, completion and errors, keyed by upload job id.
 */
class UploadManager(val mRequests: TusUploader, val callback: UploadCallback) : SliceJobListener {

    private val tag: String = UploadManager::class.java.simpleName

    /**
     * Assigned only in initHandler. Any use before start() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mHandler: Handler

    /**
     * Cache filled by findJobByFileSig and findJobById. Lookups return the same instance each
     * time, and that instance carries state and isCreatingSlice.
     */
    private val uploadJobs = mutableListOf<UploadJob>()
    /**
     * Slices of every job started so far, kept unique by id in startJob. findSliceJobs reads it
     * for pause and completion checks, and DeleteUploadJobTransaction prunes it.
     */
    private val allSliceJobs = mutableListOf<SliceJob>()
    /**
     * Shared with all workers. PriorityBlockingQueue orders entries by SliceJob's natural
     * ordering.
     */
    private val pendingSliceQueue: BlockingQueue<SliceJob> = PriorityBlockingQueue()
    /**
     * Copy-on-write lists are shared with the worker threads. Iteration works on a snapshot, so
     * these lists can change while being read without ConcurrentModificationException.
     */
    private val uploadingSliceJobs: MutableList<SliceJob> = CopyOnWriteArrayList()
    private val retrySliceJobs: MutableList<SliceJob> = CopyOnWriteArrayList()
    private val deletingSliceJobs: MutableList<SliceJob> = CopyOnWriteArrayList()

    private var workers = LinkedList<UploadWorker>()

    /**
     * Set to true by stop(). The handler drops any message that arrives while this is true.
     */
    private var paused = false

    fun start() {
        paused = false
        initHandler()
        // Each worker gets the same queue and lists. Calling start() twice without stop() adds
        // three more workers and replaces mHandler.
        for (i in 0 until 3) {
            workers.add(UploadWorker(this, mRequests, pendingSliceQueue, uploadingSliceJobs, retrySliceJobs, deletingSliceJobs))
        }
        startWorkers()
    }

    fun stop() {
        stopWorkers()
        workers.clear()
        // Drops slice messages not yet handled. Messages posted later are ignored because paused
        // becomes true.
        mHandler.removeCallbacksAndMessages(null)
        paused = true
    }

    private fun startWorkers() {
        workers.forEach { it.start() }
    }

    private fun stopWorkers() {
        workers.forEach { it.cancel() }
    }

    /**
     * An unknown fileSig does nothing and triggers no callback. For example, an updateTime 21
     * hours old gives 75,600,000 > 72,000,000, so the job is marked REUPLOAD and dispatchJob
     * rebuilds it from scratch.
     */
    fun startUpload(fileSig: String) {
        findJobByFileSig(fileSig)?.let { uploadJob ->
            val nowTime = System.currentTimeMillis()
            // 20 hours
            if (nowTime - uploadJob.updateTime > 72000000) {
                uploadJob.state = UploadJob.STATE_REUPLOAD
                uploadJob.updateTime = nowTime
                uploadJob.save()
            }
            // start = true lets failed jobs and failed slices be queued again instead of only
            // being reported.
            dispatchJob(uploadJob, true)
        }
    }

    /**
     * Only slices still waiting are pulled back; slices a worker has already taken are untouched.
     * The job is rolled back so the next startUpload re-dispatches it. INIT or CREATING_SLICE
     * returns to INIT, which recreates slices. UPLOADING or FAILED becomes PREPARED, which reuses
     * the existing slices.
     */
    fun pauseUpload(fileSig: String) {
        Log.i(tag, "pause job(id=$fileSig")
        findJobByFileSig(fileSig)?.let { uploadJob ->
            when (uploadJob.state) {
                UploadJob.STATE_INIT, UploadJob.STATE_CREATING_SLICE -> {
                    uploadJob.state = UploadJob.STATE_INIT
                    resetSliceJobs(uploadJob)
                    uploadJob.save()
                }
                UploadJob.STATE_UPLOADING, UploadJob.STATE_FAILED -> {
                    uploadJob.state = UploadJob.STATE_PREPARED
                    resetSliceJobs(uploadJob)
                    uploadJob.save()
                }
                else -> {
                    resetSliceJobs(uploadJob)
                }
            }
        }
    }

    private fun resetJob(uploadJob: UploadJob) {
        Log.i(tag, "reset upload $uploadJob")
        // The transaction runs on the current thread before this returns. It deletes the job's
        // slices and leaves the job in STATE_INIT.
        FlowManager.getDatabase(UploadJobTable::class.java).executeTransaction(DeleteUploadJobTransaction(this, uploadJob))
    }

    private fun resetSliceJobs(uploadJob: UploadJob) {
        // Reads allSliceJobs, so only slices of jobs started in this session are reset.
        val sliceJobs = findSliceJobs(uploadJob.id).filter { it.state == SliceJob.STATE_WAITING }
        sliceJobs.forEach { sliceJob ->
            if (sliceJob.state == SliceJob.STATE_WAITING) sliceJob.state = SliceJob.STATE_INIT
        }
        FlowManager.getDatabaseForTable(SliceJob::class.java).executeTransaction(CollectionUtils.SliceJobSaveTransaction(sliceJobs))
        // Also removes the job's entries from the queue, so workers can't pick them up after the
        // pause.
        pendingSliceQueue.removeAll { it.uploadJobID == uploadJob.id }
    }

    /**
     * Central job state machine. start is true only when the call comes from startUpload; internal
     * re-dispatches pass false, so failures are reported rather than retried.
     */
    private fun dispatchJob(uploadJob: UploadJob, start: Boolean = false) {
        when (uploadJob.state) {
            UploadJob.STATE_INIT -> {
                createSlices(uploadJob)
            }
            UploadJob.STATE_UPLOADING -> {
                startJob(uploadJob, start)
            }
            UploadJob.STATE_FAILED -> {
                if (start) {
                    startJob(uploadJob, start)
                } else {
                    notifyUploadError(uploadJob)
                }
            }
            UploadJob.STATE_REUPLOAD -> {
                // resetJob sets STATE_INIT synchronously, so the recursive call creates fresh
                // slices. Without start, the job stays INIT until the next startUpload.
                resetJob(uploadJob)
                if (start) dispatchJob(uploadJob, start)
            }
            UploadJob.STATE_SLICE_COMPLETE -> {
                requestComplete(uploadJob)
            }
            UploadJob.STATE_SUCCESS -> {
                notifyUploadComplete(uploadJob.id)
            }
            UploadJob.STATE_PREPARED -> {
                startJob(uploadJob, start)
            }
            UploadJob.STATE_CREATING_SLICE -> {
                createSlices(uploadJob)
            }
        }
    }

    private fun createSlices(uploadJob: UploadJob) {
        // The in-memory flag stops a second creation for the same job instance while one is still
        // running.
        if (!uploadJob.isCreatingSlice) {
            uploadJob.isCreatingSlice = true
            // Old slices are cleared first, so the new slice set fully replaces them.
            resetJob(uploadJob)
            uploadJob.state = UploadJob.STATE_CREATING_SLICE
            uploadJob.save()
            val task = SliceCreator(mRequests)
            // Slice creation runs on an IO thread; the result is handled on the main thread.
            task.createSlices(uploadJob)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ sliceJobs ->
                    uploadJob.state = UploadJob.STATE_PREPARED
                    uploadJob.sliceJobs = sliceJobs
                    uploadJob.updateTime = System.currentTimeMillis()
                    uploadJob.save()
                    uploadJob.isCreatingSlice = false
                    // PREPARED leads into startJob with start = false.
                    dispatchJob(uploadJob)
                }, { e ->
                    uploadJob.state = UploadJob.STATE_INIT
                    uploadJob.save()
                    uploadJob.isCreatingSlice = false
                    Log.e(tag, "register fail", e)
                    if (e is UploadException) {
                        callback.onError(uploadJob.id, e.errorCode, e.errorMsg)
                    } else {
                        // Failures that are not UploadException are reported with code 0.
                        callback.onError(uploadJob.id, 0, "register_fail")
                    }
                })

        }
    }

    private fun startJob(uploadJob: UploadJob, start: Boolean) {
        // Slices are reloaded from the database when the job instance doesn't hold them, for
        // example after the job was loaded fresh from the cache miss path.
        if (CollectionUtils.isEmpty(uploadJob.sliceJobs)) {
            uploadJob.sliceJobs = SliceJob.getByUploadJobID(uploadJob.id)
        }
        if (CollectionUtils.isEmpty(uploadJob.sliceJobs)) {
            callback.onError(uploadJob.id, 70002, "Slice job is null")
            return
        }
        uploadJob.state = UploadJob.STATE_UPLOADING
        uploadJob.save()
        // Adds each slice to allSliceJobs only if its id is absent, so restarting a job creates no
        // duplicates.
        uploadJob.sliceJobs?.forEach { sliceJob ->
            if (allSliceJobs.none { it.id == sliceJob.id }) {
                allSliceJobs.add(sliceJob)
            }
        }
        startSliceJobs(uploadJob.sliceJobs!!, start)
    }

    private fun startSliceJobs(sliceJobs: List<SliceJob>, start: Boolean) {
        Log.i(tag, "Starting slice jobs")
        // If every slice is already COMPLETE, none is dispatched and the job finishes at once. For
        // example, four COMPLETE slices lead to finishUpload(id, true), then SLICE_COMPLETE, then
        // requestComplete.
        if (sliceJobs.isEmpty()) {
            Log.i(tag, "Slice job is empty abort")
            return
        }
        var isAllDone = true
        sliceJobs.forEach { sliceJob ->
            if (sliceJob.state != SliceJob.STATE_COMPLETE) {
                isAllDone = false
                dispatchSlice(sliceJob, start)
            }
        }

        if (isAllDone) {
            finishUpload(sliceJobs[0].uploadJobID, true)
        }
    }

    private fun isSliceQueued(id: Long): Boolean {
        return pendingSliceQueue.any { it.id == id }
    }

    private fun findSliceJobs(id: Long): List<SliceJob> {
        return allSliceJobs.filter { it.uploadJobID == id }
    }

    /**
     * Slices in INIT or UPLOADING state are queued again, for example those left over from an
     * earlier session. A waiting slice is queued only if it is missing from the queue. A failed
     * slice is retried only when start is set; otherwise it counts toward the job's completion
     * check.
     */
    private fun dispatchSlice(sliceJob: SliceJob, start: Boolean = false) {
        when (sliceJob.state) {
            SliceJob.STATE_INIT -> {
                enqueueSlice(sliceJob)
            }
            SliceJob.STATE_UPLOADING -> {
                enqueueSlice(sliceJob)
            }
            SliceJob.STATE_WAITING -> {
                if (!isSliceQueued(sliceJob.id)) enqueueSlice(sliceJob)
            }
            SliceJob.STATE_COMPLETE -> {
                onSliceFinished(sliceJob)
            }
            SliceJob.STATE_FAIL -> {
                if (start) {
                    enqueueSlice(sliceJob)
                } else {
                    onSliceFinished(sliceJob)
                }
            }
        }
    }

    private fun enqueueSlice(sliceJob: SliceJob) {
        // The slice is saved as WAITING before queueing. The id check keeps each slice in the
        // queue at most once.
        sliceJob.state = SliceJob.STATE_WAITING
        sliceJob.save()
        if (!isSliceQueued(sliceJob.id)) {
            pendingSliceQueue.add(sliceJob)
        }
    }

    private fun initHandler() {
        // The no-argument Handler binds to the Looper of the calling thread, so start() must be
        // called on a thread that has one.
        mHandler = object : Handler() {

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (paused) return
                when (msg.what) {
                    // Both message types save the slice and re-dispatch it with start = false.
                    // COMPLETE and FAIL slices go to onSliceFinished, and any other state is
                    // queued again.
                    MSG_SAVE_SLICE -> {
                        val sliceJob = msg.obj as SliceJob
                        sliceJob.save()
                        dispatchSlice(sliceJob)
                    }
                    MSG_DELETE_SLICE -> {
                        val sliceJob = msg.obj as SliceJob
                        sliceJob.save()
                        dispatchSlice(sliceJob)
                    }
                }
            }
        }
    }

    /**
     * Called from worker threads; the message moves the handling onto the handler's thread.
     */
    override fun onSliceComplete(sliceJob: SliceJob) {
        val msg = mHandler.obtainMessage(MSG_SAVE_SLICE)
        msg.obj = sliceJob
        // Only the newest pending save message for this slice is kept; an earlier one for the same
        // slice still queued is discarded.
        mHandler.removeMessages(MSG_SAVE_SLICE, sliceJob)
        mHandler.sendMessage(msg)
    }

    override fun onSliceFailed(sliceJob: SliceJob) {
        val msg = mHandler.obtainMessage(MSG_DELETE_SLICE)
        msg.obj = sliceJob
        // Works the same way as onSliceComplete: only the newest failure message for this slice
        // instance is kept.
        mHandler.removeMessages(MSG_DELETE_SLICE, sliceJob)
        mHandler.sendMessage(msg)
    }

    private fun onSliceFinished(sliceJob: SliceJob) {
        // Slices marked deleted by DeleteUploadJobTransaction can still arrive from workers; they
        // are ignored here.
        if (sliceJob.isDelete) return
        val uploadJob = findJobById(sliceJob.uploadJobID)
        // An EXPIRED error discards all of the job's slices and marks the job failed without
        // waiting for the other slices.
        if (sliceJob.state == SliceJob.STATE_FAIL && sliceJob.error != null && sliceJob.error!!.errorCode == HttpException.EXPIRED) {
            uploadJob?.let { resetJob(it) }
            finishUpload(sliceJob.uploadJobID, false)
            return
        }

        uploadJob?.let { callback.onProgress(it.id, it.getProgress()) }

        var isAllDone = true
        var isAllComplete = true
        val slices = findSliceJobs(sliceJob.uploadJobID)
        // The job error is recomputed on every call; the last failed slice in the list decides it.
        uploadJob?.error = null
        slices.forEach { slice ->
            if (slice.state == SliceJob.STATE_FAIL && slice.error != null) {
                uploadJob?.error = slice.error
            }
            if (slice.state != SliceJob.STATE_COMPLETE && slice.state != SliceJob.STATE_FAIL) {
                isAllDone = false
            }
            if (slice.state != SliceJob.STATE_COMPLETE) {
                isAllComplete = false
            }
        }
        // Done means every slice is COMPLETE or FAIL. For example, COMPLETE, COMPLETE, FAIL gives
        // isAllDone true and isAllComplete false, so the job goes to FAILED and notifyUploadError
        // reports the error of the failed slice.
        if (isAllDone) {
            if (isAllComplete) {
                finishUpload(sliceJob.uploadJobID, true)
            } else {
                finishUpload(sliceJob.uploadJobID, false)
            }
        }
    }

    /**
     * Re-dispatches without start. Success goes on to requestComplete; failure is reported, not
     * retried.
     */
    private fun finishUpload(uploadJobID: Long, success: Boolean) {
        Log.i(tag, "all done $uploadJobID $success")

        findJobById(uploadJobID)?.let { uploadJob ->
            if (success) {
                uploadJob.state = UploadJob.STATE_SLICE_COMPLETE
                uploadJob.save()
                dispatchJob(uploadJob)
            } else {
                uploadJob.state = UploadJob.STATE_FAILED
                uploadJob.save()
                dispatchJob(uploadJob)
            }
        }
    }

    private fun notifyUploadComplete(uploadJobID: Long) {
        callback.onComplete(uploadJobID)
    }

    private fun notifyUploadError(uploadJob: UploadJob) {
        if (uploadJob.error != null) {
            callback.onError(uploadJob.id, uploadJob.error!!.errorCode, uploadJob.error!!.toString())
        } else {
            // Code 90000 is used when no slice error was recorded.
            callback.onError(uploadJob.id, 90000, "unknow")
        }
    }

    /**
     * Checks the cache first, then the database. A database hit is cached, so later calls share
     * that instance.
     */
    private fun findJobByFileSig(fileSig: String): UploadJob? {
        var uploadJob = uploadJobs.firstOrNull { it.fileSig == fileSig }
        if (uploadJob == null) {
            uploadJob = UploadJob.getByFileSig(fileSig)
            if (uploadJob != null) {
                uploadJobs.add(uploadJob)
            }
        }
        return uploadJob
    }

    private fun findJobById(id: Long): UploadJob? {
        var uploadJob = uploadJobs.firstOrNull { it.id == id }
        if (uploadJob == null) {
            uploadJob = UploadJob.getByID(id)
            if (uploadJob != null) {
                uploadJobs.add(uploadJob)
            }
        }
        return uploadJob
    }

    /**
     * The finish request runs on an IO thread. A null uploadID makes the callable throw, and that
     * exception reaches the error branch with code 70003.
     */
    private fun requestComplete(uploadJob: UploadJob) {
        io.reactivex.Observable.fromCallable {
            mRequests.finishUpload(uploadJob.fileSig, uploadJob.uploadID!!)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                uploadJob.state = UploadJob.STATE_SUCCESS
                uploadJob.save()
                dispatchJob(uploadJob)
            }, { e ->
                Log.e(tag, "[notify complete error]" + e.message, e)
                if (e is UploadException) {
                    // For codes of 700 or above, the job is rebuilt: resetJob deletes its slices
                    // and leaves it INIT until the next startUpload. Lower codes leave it in
                    // SLICE_COMPLETE, so the next startUpload sends the finish request again.
                    if (e.errorCode >= 700) {
                        uploadJob.state = UploadJob.STATE_REUPLOAD
                        uploadJob.save()
                        dispatchJob(uploadJob)
                    }
                    callback.onError(uploadJob.id, e.errorCode, e.toString())
                } else {
                    callback.onError(uploadJob.id, 70003, "[notify complete error]" + e.message)
                }
            })
    }

    /**
     * Marks the job's in-memory slices as deleted so that late worker reports are ignored. It then
     * removes them from the shared lists and deletes their rows. Finally it saves the job as INIT
     * in the same transaction.
     */
    private class DeleteUploadJobTransaction(private val uploadManager: UploadManager, private val uploadJob: UploadJob) : ITransaction {

        override fun execute(it: DatabaseWrapper) {
            uploadManager.allSliceJobs.filter { it.uploadJobID == uploadJob.id }.forEach { sliceJob ->
                sliceJob.state = SliceJob.STATE_DELETE
                sliceJob.isDelete = true
            }
            uploadManager.allSliceJobs.removeAll { it.uploadJobID == uploadJob.id }
            uploadManager.uploadingSliceJobs.removeAll { it.uploadJobID == uploadJob.id }
            uploadManager.retrySliceJobs.removeAll { it.uploadJobID == uploadJob.id }
            uploadManager.deletingSliceJobs.removeAll { it.uploadJobID == uploadJob.id }
            SliceJob.deleteByUploadJobID(uploadJob.id, it)
            uploadJob.state = UploadJob.STATE_INIT
            uploadJob.save(it)
        }
    }

    /**
     * The what values that tell the two slice messages apart in handleMessage.
     */
    companion object {
        private const val MSG_SAVE_SLICE = 1000
        private const val MSG_DELETE_SLICE = 1001
    }

    /**
     * Every call carries the upload job id. onError codes come either from UploadException or from
     * fixed local values such as 0, 70002, 70003 and 90000.
     */
    interface UploadCallback {
        fun onComplete(id: Long)
        fun onProgress(id: Long, progress: Int)
        fun onError(id: Long, code: Int, msg: String?)
    }
}
