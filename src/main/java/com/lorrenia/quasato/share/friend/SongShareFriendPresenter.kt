/*
 * Invites the selected friends to a song recording. setIntent adds the song id to the recordingId
 * read by the base class. share() skips an empty selection and, while sending is false, sets it
 * and calls shareSong. shareSong calls inviteToRecording and reports the outcome through the view
 * and ShareTracker.
 */
package com.lorrenia.quasato.share.friend

import android.content.Intent
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.ShareConstants
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.ShareTracker

/**
 * 歌曲翻唱分享
 *
 */
class SongShareFriendPresenter : FriendSharePresenter() {

    var songId: String? = null
        private set

    override fun setIntent(intent: Intent) {
        super.setIntent(intent)
        songId = intent.getStringExtra("key_song_id")
    }

    override fun share() {
        if (mSelectedFriends.size == 0) {
            return
        }
        val ids = mSelectedFriends.toTypedArray()
        if (!sending) {
            sending = true
            shareSong(ids)
        }
    }

    private fun shareSong(ids: Array<String>) {
        // With no recording id nothing is sent; the flag is reset here because no subscriber
        // exists to reach onFinish.
        if (recordingId.isNullOrEmpty()) {
            sending = false
            view?.showError(ResourceUtils.getString(R.string.network_error))
            return
        }
        val callback = object : ApiSubscriber<ApiResponse>() {
            override fun onSuccess(model: ApiResponse) {
                ShareTracker.logSongShareResult(recordingId, songId, true)
                view?.showError(ResourceUtils.getString(R.string.share_to_friend_success))
                view?.closePage()
            }

            // Clears the flag so the next tap can send again.
            override fun onFinish() {
                sending = false
            }

            override fun onApiError(code: Int, message: String) {
                ShareTracker.logSongShareResult(recordingId, songId, false)
                view?.showError(message)
            }

            override fun onNetworkError() {
                ShareTracker.logSongShareResult(recordingId, songId, false)
                view?.showError(ResourceUtils.getString(R.string.network_error))
            }
        }
        // The !! holds because the empty check above returned early; each outcome is logged with
        // the song id, which may be null.
        ShareManager2.inviteToRecording(recordingId!!, ShareConstants.FRIEND_INVITE, ids).subscribe(callback)
    }
}
