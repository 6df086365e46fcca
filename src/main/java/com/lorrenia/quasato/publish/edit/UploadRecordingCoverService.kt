/*
 * Uploads a recording's cover image in the background and logs the outcome. start packs the
 * recording id, cover path, source, song id and cover flags into intent extras. onHandleIntent
 * copies them into fields, then uploads the file when a path is present. The analytics result is
 * logged from onFinish using those same fields.
 */
package com.lorrenia.quasato.publish.edit

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.publish.analytics.PublishAnalytics
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

/**
 * IntentService handles one intent at a time on a worker thread named after TAG, so these fields
 * are overwritten on each intent.
 */
class UploadRecordingCoverService : IntentService(TAG) {

    private var changeCoverType: Int = 0
    private var isChangeCover: Boolean = false
    private var source: String? = null
    private var coverPath: String? = null
    private var recordingId: String? = null
    private var songId: String? = null
    private var needAddToMv: Boolean = false

    val mHttpClient: HttpClient by lazy { QuasaToApplication.getApplicationComponent().httpClient() }

    override fun onHandleIntent(intent: Intent?) {
        recordingId = intent?.getStringExtra(EXTRA_RECORDING_ID)
        coverPath = intent?.getStringExtra(EXTRA_COVER_PATH)
        source = intent?.getStringExtra(EXTRA_SOURCE)
        songId = intent?.getStringExtra(EXTRA_SONGID)
        // A missing type, or a null intent, gives 0.
        changeCoverType = intent?.getIntExtra(EXTRA_CHANGE_COVER_TYPE, 0) ?: 0
        isChangeCover = intent?.getBooleanExtra(EXTRA_IS_CHANGE_COVER, false).isTrue()
        needAddToMv = intent?.getBooleanExtra(EXTRA_NEED_ADD_MV, false).isTrue()
        // Without a cover path, nothing is uploaded and no result is logged.
        coverPath?.let { uploadCover(it) }
    }

    private fun uploadCover(filePath: String) {
        val file = File(filePath)
        val body = RequestBody.create(MediaType.parse("image/*"), file)
        // The flag is inverted for the API: needAddToMv true sends 0, false sends 1.
        mHttpClient.apiService.uploadRecordingCover(recordingId, if (needAddToMv) 0 else 1, body).subscribe(object : ApiSubscriber<ApiResponse>() {
            override fun onSuccess(response: ApiResponse) {
            }

            override fun onApiError(code: Int, message: String) {
            }

            // The result is logged once here with isReceivedValue() as the outcome, so API and network
            // errors are still counted despite their empty handlers.
            override fun onFinish() {
                PublishAnalytics.logChangeCoverResult(source, recordingId, songId, isReceivedValue(), changeCoverType)
            }

            override fun onNetworkError() {
            }
        })
    }

    companion object Launcher {
        private val TAG = UploadRecordingCoverService::class.java.simpleName

        private const val EXTRA_RECORDING_ID = "recordingId"
        private const val EXTRA_COVER_PATH = "coverPath"
        private const val EXTRA_SOURCE = "source"
        private const val EXTRA_SONGID = "songId"
        private const val EXTRA_CHANGE_COVER_TYPE = "changeCoverType"
        private const val EXTRA_IS_CHANGE_COVER = "isChangeCover"
        private const val EXTRA_NEED_ADD_MV = "needAddToMv"

        /**
         * The extra keys below must match the ones onHandleIntent reads. Each value is stored as
         * given, nulls included.
         */
        fun start(context: Context, recordingId: String?, coverPath: String?, sourceName: String?, songId: String?, changeCoverType: Int, isChangeCover: Boolean, needAddToMv : Boolean) {
            val intent = Intent(context, UploadRecordingCoverService::class.java)
            intent.putExtra(EXTRA_RECORDING_ID, recordingId)
            intent.putExtra(EXTRA_COVER_PATH, coverPath)
            intent.putExtra(EXTRA_SOURCE, sourceName)
            intent.putExtra(EXTRA_SONGID, songId)
            intent.putExtra(EXTRA_CHANGE_COVER_TYPE, changeCoverType)
            intent.putExtra(EXTRA_IS_CHANGE_COVER, isChangeCover)
            intent.putExtra(EXTRA_NEED_ADD_MV, needAddToMv)
            // startService can throw, for example when background service starts are not allowed.
            // The exception is reported to Bugly instead of reaching the caller.
            try {
                context.startService(intent)
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }
        }
    }
}
