/*
 * Uploads the current user's local unpublished recordings one at a time, and schedules a periodic
 * system job. startSession registers this object as an upload listener, loads the pending list and
 * starts the first upload. onStateChanged then reacts only to the current recording's final states
 * and calls uploadNext. uploadNext removes the finished item and either starts the next one or
 * ends the session. Session state lives in the singleton's fields, so every step of a session
 * reads and changes the same queue, counters and log.
 */
package com.lorrenia.quasato.publish.upload

import android.annotation.TargetApi
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.quasato.Recording
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.user.UserManager2

object AutoUploadManager : UploadListener {
    private const val JOB_ID = 20010
    private var recordings: MutableList<Recording>? = null
    /**
     * A value of -1 means no upload is current. uploadNext removes recordings whose id equals this
     * value, so resetting it before a reload keeps the fresh list intact, unless some recording
     * has id -1.
     */
    private var currentId: Long = -1
    private var uploadedCount = 0
    private var totalCount = 0
    private var resultLog: StringBuilder? = null
    private var sessionId = ""
    /**
     * 设置一个任务，用于检查是否有可上传的作品并上传
     */
    fun scheduleAutoUpload() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scheduleJob()
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun scheduleJob() {
        val jobScheduler = App.INSTANCE.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

        // Cancelling first means the job with this id is replaced by the new settings instead of
        // being added alongside them.
        jobScheduler.cancel(JOB_ID)
        val jobInfoBuilder = JobInfo.Builder(JOB_ID, ComponentName(App.INSTANCE.packageName, AutoUploadJobService::class.java.name))
        jobInfoBuilder.apply {
            setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
            setRequiresCharging(true)
            setRequiresDeviceIdle(true)
            // 1000 * 60 * 60 * 6 = 21,600,000 ms, which is six hours. The final L makes the
            // product a Long.
            setPeriodic(1000 * 60 * 60 * 6L)
        }
        jobScheduler.schedule(jobInfoBuilder.build())
    }

    fun startSession() {
        resultLog = StringBuilder("{")
        logSessionStart()

        // The listener must be registered before reloadRecordings, because that call starts the
        // first upload right away and its state callbacks must reach onStateChanged.
        UploadTaskManager.getInstance().addListener(this)
        reloadRecordings()
        uploadedCount = 0
        totalCount = recordings?.size ?: 0
        sessionId = hashCode().toString() + "-" + System.currentTimeMillis()
    }

    private fun reloadRecordings() {
        currentId = -1
        recordings = fetchPendingRecordings()
        uploadNext()
    }

    private fun uploadRecording(recording: Recording) {
        LogUtils.info("start upload id = ${recording.id}")
        BackgroundService.startPublish(App.INSTANCE, recording.id)
    }

    private fun fetchPendingRecordings(): MutableList<Recording> {
        val userId = UserManager2.getCurrentUserId()
        return RecordingRepository.getInstance().listLocalUnpublished(userId)
    }

    override fun onProgress(id: Long, progress: Int) {

    }

    /**
     * Callbacks for any id other than currentId are dropped. Each failure is appended to resultLog
     * and skipped. A success increments uploadedCount. Any other state leaves the session waiting
     * on the same recording.
     */
    override fun onStateChanged(id: Long, state: UploadState?) {

        if (id != currentId) {
            return
        }

        when (state) {
            UploadState.STATE_PUBLISH_FAILED -> {
                LogUtils.debug("current upload failed")
                this.resultLog?.append("$id : \"upload_fail\",")
                uploadNext()
            }
            UploadState.STATE_SAVE_FAILED -> {
                LogUtils.debug("current compose failed")
                this.resultLog?.append("$id : \"compose_fail\",")
                uploadNext()
            }
            UploadState.STATE_PUBLISH_SUCCESS -> {
                LogUtils.debug("current upload success")
                uploadedCount++
                uploadNext()
            }
            else -> {
            }
        }
    }

    /**
     * After this runs, currentId is -1 and the listener is removed, so no upload callback can
     * advance a finished session.
     */
    private fun finishSession() {
        resultLog?.append("}")
        logSessionEnd()
        LogUtils.info("auto upload finish")
        UploadTaskManager.getInstance().removeListener(this)
        currentId = -1
        recordings = null
    }

    private fun uploadNext() {
        LogUtils.info("upload next")
        // On the first call currentId is -1, so nothing is removed. After that, this call drops
        // the recording that just reached a final state.
        recordings?.removeAll { it.id == currentId }
        if (CollectionUtils.isEmpty(recordings)) {
            finishSession()
        } else {
            // The head of the list is always the next upload. The else branch runs only when the
            // list is non-empty.
            val recording = recordings!![0]
            currentId = recording.id
            LogUtils.info("next id = $currentId")
            uploadRecording(recording)
        }

    }

    private fun logSessionStart() {
        EventLogger.getInstance().logEvent(
            "auto_upload",
            "auto_upload",
            "start",
            null,
            MapUtils.createMap(
                "task_session", sessionId,
                "total", totalCount
                )
        )
    }

    /**
     * Suppose recordings 5 and 7 are queued, 5 fails to publish and 7 succeeds. Then uploaded is 1
     * and failed is the text {5 : "upload_fail",}, with the trailing comma kept.
     */
    private fun logSessionEnd() {
        EventLogger.getInstance().logEvent(
            "auto_upload",
            "auto_upload",
            "end",
            null,
            MapUtils.createMap(
                "task_session", sessionId,
                "total", totalCount,
                "uploaded", uploadedCount,
                "failed", resultLog?.toString()
            )
        )
    }
}
