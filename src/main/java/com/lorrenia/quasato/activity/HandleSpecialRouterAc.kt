/*
 * Handles a routed URL from the key_url extra. For a path ending in /recording, it fetches the
 * song named by the songId extra and opens the recorder with it; any other URL just closes the
 * screen. While the request runs, a loading dialog is shown, and songCallback closes it on
 * success, API error or network error before launching or finishing. The tag_id extra is read
 * before the request and later copied into the media bean, so it travels with the recording start.
 */
package com.lorrenia.quasato.activity

import android.os.Bundle
import com.lorrenia.common.view.dialog.LoadingDialog2
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.bean.SongBean
import com.lorrenia.quasato.recordingcache.startRecording

class HandleSpecialRouterAc : TrackedActivity() {
    private var loadingDialog: LoadingDialog2? = null
    /**
     * Built on first use from the application component; the cast throws if the provided client is
     * not an HttpClient.
     */
    val mHttpClient: HttpClient by lazy {
        val appComponent = QuasaToApplication.getApplicationComponent()
        appComponent.provideApiClient() as HttpClient
    }
    /**
     * Stays -1 when the intent has no tag_id extra, and is passed on unchanged.
     */
    private var tagId: Long = -1

    private val songCallback: ApiSubscriber<SongBean> = object : ApiSubscriber<SongBean>() {

        override fun onSuccess(model: SongBean) {
            dismissLoadingDialog()
            launchRecording(model)
        }

        // Left empty because each outcome callback above already dismisses the dialog.
        override fun onFinish() {
        }

        override fun onApiError(code: Int, message: String?) {
            dismissLoadingDialog()
            finish()
        }

        override fun onNetworkError() {
            dismissLoadingDialog()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.getStringExtra("key_url")
        // The !! throws if the intent carries no key_url extra.
        handleUri(uri!!)
    }

    private fun showDialog() {
        loadingDialog = LoadingDialog2(this)
        // The dialog cannot be cancelled, so the user waits for the song request. Every result
        // path calls dismissLoadingDialog to close it.
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    /**
     * Clearing the field after dismissing makes a second call do nothing.
     */
    private fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    private fun handleUri(uri: String) {
        if (uri.endsWith("/recording")) {
            val songId = intent.getStringExtra("songId")
            tagId = intent.getLongExtra("tag_id", -1)
            showDialog()
            mHttpClient.getSongDetail(songId, songCallback)
        } else {
            finish()
        }
    }

    private fun launchRecording(model: SongBean) {
        val recordings = Recordings()
        val mediaBean = SMMediaBean()
        recordings.song = model
        // Only the song is set on the fresh Recordings, so recording, user_invite and user go
        // through with whatever a new Recordings holds; the chain ends by setting index to -1 on
        // the returned bean.
        mediaBean.setMediaType("audio").setSong(recordings.song).setRecording(recordings.recording)
                .setUserInvite(recordings.user_invite).setUser(recordings.user)
                .index = -1
        mediaBean.tagId = tagId
        startRecording(this, mediaBean, this)
        // The screen closes right after handing off to the recorder.
        finish()
    }

    override fun getPage(): String {
        return ""
    }

    override fun getSource(): String {
        return ""
    }
}
