/*
 * Opens the recording named by the "recordingId" intent extra: it fetches that recording behind a
 * loading dialog, then hands it to the recording menu. The activity finishes when the dialog
 * closes without a recording, when the menu closes, or when the activity pauses.
 */
package com.lorrenia.quasato.chat

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.recordingcache.RecordingActions

class ChatJoinCollaborationActivity : TrackedActivity() {
    private var recordingId: String? = ""
    private var recordingLoaded = false
    private var loadingDialog: LoadingDialog? = null

    private val httpClient: HttpClient by lazy {
        QuasaToApplication.getApplicationComponent().httpClient
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recordingId = intent.getStringExtra("recordingId")
        // A missing or empty extra ends the activity before any request is sent.
        if (TextUtils.isEmpty(recordingId)) {
            finish()
            return
        }
        loadRecording()
    }

    private fun loadRecording() {
        loadingDialog = LoadingDialog(this)
        // This dismiss listener is the exit for failed loads. It finishes the activity only while
        // recordingLoaded is still false.
        loadingDialog?.show(false, true, DialogInterface.OnDismissListener {
            if (!recordingLoaded) {
                this@ChatJoinCollaborationActivity.finish()
            }
        })
        val subscriber = object : ApiSubscriber<Recordings>() {
            override fun onApiError(errorCode: Int, errorMessage: String) {
                // Code 200009 gets the unavailable-recording toast. Every other code, including
                // the -1 passed from onNetworkError, gets the no-network toast.
                if (errorCode == 200009) {
                    ToastUtils.showShort(R.string.recording_unavailable_toast)
                } else {
                    ToastUtils.showShort(R.string.no_network_toast)
                }
                recordingLoaded = false
                // Dismissing while recordingLoaded is false triggers the dialog's listener, which
                // finishes the activity.
                loadingDialog?.dismiss()
            }

            override fun onFinish() {
            }

            override fun onSuccess(recordings: Recordings) {
                // This must be set before the dismiss below, or the dialog's listener would finish
                // the activity before the menu appears.
                recordingLoaded = true
                loadingDialog?.dismiss()
                RecordingActions.showRecordingMenuOnDismiss(
                    this@ChatJoinCollaborationActivity,
                    recordings, -1,
                    this@ChatJoinCollaborationActivity,
                    DialogInterface.OnDismissListener {
                        // Once the recording menu closes, there is nothing left for this activity
                        // to show.
                        finish()
                    }
                )
            }

            override fun onNetworkError() {
                onApiError(-1, "network error")
            }

        }
        httpClient.getRecordingRx(recordingId).subscribe(subscriber)
        // Hands the subscription's disposable to the base activity.
        addDisposable(subscriber.disposable)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground always ends the flow, so it is never resumed halfway.
        finish()
    }
}
