/*
 * Shares a chat-room recording with the friends picked in the shared friend list. setIntent reads
 * the recording bean and sets the button tip from its recordingType. share() ignores an empty
 * selection and repeat taps through the sending flag, then calls shareRecording. shareRecording
 * either sends the bean at once or, when none was passed, fetches the recording by recordingId,
 * builds the bean from the response and calls itself again to send it.
 */
package com.lorrenia.quasato.share.friend

import android.content.Intent
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.model.ShareType

/**
 * 聊天室录音分享
 *
 */
class ChatRecordingSharePresenter : FriendSharePresenter() {

    var chatRecordingBean: ChatRecordingBean? = null

    override fun setIntent(intent: Intent) {
        super.setIntent(intent)
        this.chatRecordingBean = intent.getParcelableExtra("key_share_chat_recording_bean")
        // A recordingType of 1 shows the plain share label; any other value, including a null
        // bean, shows the invite label.
        if (chatRecordingBean?.recordingType == 1) {
            view?.showTip(ResourceUtils.getString(R.string.SHARE))
        } else {
            view?.showTip(ResourceUtils.getString(R.string.share_to_friend_share_button_invite))
        }
    }

    override fun share() {
        if (mSelectedFriends.size == 0) return
        val ids = mSelectedFriends.toTypedArray()
        // sending stays true while a fetch is in flight, so a second tap before onFinish does
        // nothing.
        if (!sending) {
            sending = true
            shareRecording(ids)
        }
    }

    private fun shareRecording(ids: Array<String>) {
        val bean = chatRecordingBean
        if (bean != null) {
            // No callback is awaited on this branch, so the flag is cleared at once and success is
            // shown straight away.
            sending = false
            ShareManager2.sendRecordingToChat(bean, ids)
            view?.showShareResult(true, ResourceUtils.getString(R.string.share_to_friend_dialog_success))
        } else {
            view?.showLoading()
            // load the recording first, then share it once the bean is built
            val callback = object : ApiSubscriber<Recordings>() {
                override fun onSuccess(model: Recordings) {
                    val userBean = model.user
                    val recordingBean = model.recording
                    val songBean = model.song
                    // The bean needs all three parts; if any is missing the share fails, with the
                    // friend share type in the message.
                    if (userBean != null && recordingBean != null && songBean != null) {
                        chatRecordingBean = ChatRecordingBean()
                        chatRecordingBean?.apply {
                            userId = userBean.userID
                            avatar = userBean.avatar
                            stageName = userBean.stageName
                            isVerified = userBean.isBlueVerify
                            verifiedInfoModel = userBean.verifiedInfo
                            coverUrl = recordingBean.cover_image
                            songName = songBean.title
                            shareDesc = recordingBean.recording_desc
                            this.recordingId = recordingBean.id
                            // Collab invites become type 2 and other recordings type 1, matching
                            // the tip chosen in setIntent.
                            recordingType = if (recordingBean.isCollabInvite) 2 else 1
                        }
                        // The field now holds a bean, so this recursive call takes the direct send
                        // branch.
                        shareRecording(ids)
                    } else {
                        view?.showError(ResourceUtils.getStringFormatted(R.string.share_fail, ShareType.TYPE_FRIEND.type))
                    }
                }

                override fun onFinish() {
                    // Runs after both success and errors, so loading is always hidden and taps are allowed again.
                    view?.hideLoading()
                    sending = false
                }

                override fun onApiError(code: Int, message: String) {
                    view?.showError(ResourceUtils.getStringFormatted(R.string.share_fail, ShareType.TYPE_FRIEND.type))
                }

                override fun onNetworkError() {
                    view?.showError(ResourceUtils.getString(R.string.no_network_toast))
                }
            }
            // recordingId is the base class's intent extra; once a fetch succeeds the built bean
            // stays in the field, so later shares skip the fetch.
            mHttpClient.getRecordingRx(recordingId)
                    .subscribe(callback)
        }
    }

}
