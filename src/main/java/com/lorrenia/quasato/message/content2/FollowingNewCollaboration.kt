/*
 * Builds the display text for a message that joins two users around one recording.
 * convertFromMessageBean stores the user list and song name. recordingId is not assigned here and
 * comes from the inherited RecordingMessageContent. buildMessageContent takes the owner as user 0
 * and the second user as user 1, and returns EMPTY_CONTENT when either is missing.
 */
package com.lorrenia.quasato.message.content2

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer.Companion.songNameContainer
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer.Companion.timestampContainer
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer.Companion.userNameContainer
import com.lorrenia.quasato.message.content.base.RecordingMessageContent

/**
 * 关注的人发出新的合唱的消息
 */
class FollowingNewCollaboration : RecordingMessageContent() {

    var userModels: List<MessageUserBean>? = null

    val legoIndex = ID_PROVIDER.andIncrement
    /**
     * Empty until conversion, when it becomes messageBean.songName, possibly null.
     */
    var recordingName: String? = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        // The inherited conversion runs before these fields are set; any recording data this class
        // uses comes from it.
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        recordingName = messageBean.songName
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Index 0 is treated as the owner and index 1 as the collaborating user; a list with only
        // one user yields EMPTY_CONTENT.
        val ownerUser = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        val collabUser = userModels.getOrNull(1) ?: return EMPTY_CONTENT
        // Order here is owner, song, second user, time, matching the keys below, so the song sits
        // between the two names.
        return MessageContentBuilder()
                .appendBuilder(userNameContainer(ownerUser.userName, ownerUser.userId, type))
                .appendBuilder(songNameContainer(recordingName, recordingId, type))
                .appendBuilder(userNameContainer(collabUser.userName, collabUser.userId, type))
                .appendBuilder(timestampContainer(timestamp))
                .strRes(R.string.content_message_following_new_collaboration)
                .build(ctx,
                        "sm_user_name",
                        "sm_song_name",
                        "sm_userAnameA",
                        "sm_update_time")
    }

    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 10007
    }
}
