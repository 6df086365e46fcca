/*
 * Builds the display text for a message that names one user and one recording.
 * convertFromMessageBean stores the user list and the song name. recordingId comes from the
 * inherited RecordingMessageContent and is not set here. buildMessageContent fills a
 * three-placeholder template, or returns EMPTY_CONTENT when there is no first user.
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
 * 关注的人发布新歌声的消息
 */
class FollowingNewRecord : RecordingMessageContent() {

    var userModels: List<MessageUserBean>? = null

    /**
     * Each instance takes ID_PROVIDER's current value through getAndIncrement, and the next
     * instance gets the following value.
     */
    val legoIndex = ID_PROVIDER.andIncrement
    /**
     * Replaced on conversion by messageBean.songName, which may be null.
     */
    var recordingName: String? = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        recordingName = messageBean.songName
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Only the first user is used; with none, the message is EMPTY_CONTENT.
        val userBean = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        // The song container pairs recordingName with the inherited recordingId, in the key order
        // user name, song name, update time.
        return MessageContentBuilder()
                .appendBuilder(userNameContainer(userBean.userName, userBean.userId, type))
                .appendBuilder(songNameContainer(recordingName, recordingId, type))
                .appendBuilder(timestampContainer(timestamp))
                .strRes(R.string.content_message_following_new_record)
                .build(ctx,
                        "sm_user_name",
                        "sm_song_name",
                        "sm_update_time")
    }

    override val type: Int get() = TYPE

    companion object {
        /**
         * The setter is private, so TYPE can be read from outside but only changed within the
         * companion.
         */
        var TYPE = 10001
            private set
    }
}
