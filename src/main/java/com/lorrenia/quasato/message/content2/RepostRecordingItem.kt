/*
 * Produces the line shown when a recording is reposted. Conversion stores the user list and song
 * name, and buildMessageContent joins the first user, the recording and the timestamp through
 * MessageContentBuilder. recordingId is not set here, so the song container uses whatever the base
 * RecordingMessageContent holds.
 */
package com.lorrenia.quasato.message.content2

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.base.RecordingMessageContent

class RepostRecordingItem : RecordingMessageContent() {

    @JvmField
    var userModels: List<MessageUserBean>? = null

    @JvmField
    val legoIndex = ID_PROVIDER.andIncrement

    @JvmField
    var recordingName: String = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)

        // Stored as is; only index 0 is read when building the line.
        userModels = messageBean.messageUserBeanList
        recordingName = messageBean.songName
    }

    /**
     * Returns the companion TYPE, which buildMessageContent also passes to each container.
     */
    override val type: Int get() = TYPE

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // A missing first user ends the build early with EMPTY_CONTENT.
        val user = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        return MessageContentBuilder()
            .appendBuilder(MessageContentBuilder.SpanContainer.userNameContainer(user.userName, user.userId, type))
            .appendBuilder(MessageContentBuilder.SpanContainer.songNameContainer(recordingName, recordingId, type))
            .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
            .strRes(R.string.content_messge_following_repost_recording)
            .build(
                ctx,
                "sm_user_name",
                "sm_song_name",
                "sm_update_time"
            )
    }

    companion object {
        const val TYPE = 10011
    }
}
