/*
 * Builds the text for a collaboration invite. After convertFromMessageBean copies the users, song
 * name and recording id, buildMessageContent names the first user. It then adds a song-name span
 * tied to the recording id and the timestamp.
 */
package com.lorrenia.quasato.message.content3

import android.content.Context
import android.text.SpannableStringBuilder

import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer
import com.lorrenia.quasato.message.content.base.BaseMessageContent

class InviteCollabContent : BaseMessageContent() {

    companion object {
        const val TYPE = 3
    }

    override val type: Int
        get() = TYPE

    var userModels: List<MessageUserBean>? = null

    val legoIndex = ID_PROVIDER.getAndIncrement()

    /**
     * Starts as an empty string but is nullable, since conversion overwrites it with the bean's
     * songName.
     */
    var recordingName: String? = ""

    /**
     * Passed with the song name so that span carries the recording id together with the type.
     */
    var recordingId: String? = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        recordingName = messageBean.songName
        recordingId = messageBean.recId
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Without a user at index 0 no text is built and EMPTY_CONTENT is returned.
        val firstUser = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        return MessageContentBuilder()
            .appendBuilder(SpanContainer.userNameContainer(firstUser.userName, userId = firstUser.userId, type = type))
            .appendBuilder(SpanContainer.songNameContainer(recordingName, recordingId = recordingId, type = type))
            .appendBuilder(SpanContainer.timestampContainer(timestamp))
            .strRes(R.string.content_message_you_invited_collaboration)
            .build(ctx, "sm_user_name", "sm_song_name", "sm_update_time")
    }
}
