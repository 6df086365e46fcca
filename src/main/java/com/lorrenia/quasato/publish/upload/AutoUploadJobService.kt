package com.lorrenia.quasato.publish.upload

import android.annotation.TargetApi
import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Build

/**
 * The periodic job [AutoUploadManager.scheduleAutoUpload] sets up (unmetered network, charging, idle): starts an
 * auto-upload session, which publishes the user's unpublished recordings one after another through
 * [BackgroundService]. The uploads run in that service, so the job itself is done once the session has started.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class AutoUploadJobService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        AutoUploadManager.startSession()
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean = false
}
