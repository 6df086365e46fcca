package com.lorrenia.quasato.chat

import android.app.Activity
import com.lorrenia.quasato.chat.post.SendPostActivity
import com.lorrenia.quasato.chat.post.collab.SendCollabActivity
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.general.bean.Recordings

/**
 * Recordings as the chat sends them (ChatRecordingBean), and the screens where the user picks one
 * to send.
 */
object ChatRecordingMapper {

    /**
     * Opens the picker for a chat (the answer of route /launchRecordSelector): type 1 the user's
     * posts, any other type the user's collabs. The pick comes back to activity with requestCode.
     */
    @JvmStatic
    fun openRecordSelector(activity: Activity, requestCode: Int, type: Int): Any? {
        if (type == 1) {
            SendPostActivity.start(activity, requestCode)
        } else {
            SendCollabActivity.start(activity, requestCode)
        }
        return null
    }

    /**
     * The recording's owner, cover, song and description; recordingType 2 for a collab invite, else
     * 1.
     */
    @JvmStatic
    fun map(recordings: Recordings): ChatRecordingBean {
        return ChatRecordingBean().apply {
            userId = recordings.user?.userID
            avatar = recordings.user?.avatar
            stageName = recordings.user?.stageName
            isVerified = recordings.user?.isBlueVerify == true
            verifiedInfoModel = recordings.user?.verifiedInfo
            coverUrl = recordings.recording?.cover_image
            songName = recordings.song?.title
            shareDesc = recordings.recording?.getRecordingDesc()
            recordingId = recordings.recording?.id
            recordingType = if (recordings.recording?.isCollabInvite == true) 2 else 1
        }
    }

    /**
     * map for a recording that may be missing: null then.
     */
    @JvmStatic
    fun toRecordingBean(recordings: Recordings?): ChatRecordingBean? = recordings?.let { map(it) }
}
