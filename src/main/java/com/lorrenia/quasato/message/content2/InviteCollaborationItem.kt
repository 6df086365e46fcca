/*
 * Formats a collaboration-invite message. Conversion stores the bean's recId, song name and user
 * list, and buildMessageContent later combines the first user, that recording and the timestamp
 * into one line. Unlike the other items here, it extends BaseMessageContent and keeps its own
 * non-null recordingId field.
 */
package com.lorrenia.quasato.message.content2

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.base.BaseMessageContent

class InviteCollaborationItem : BaseMessageContent() {

    @JvmField
    var userModels: List<MessageUserBean>? = null

    @JvmField
    val legoIndex = ID_PROVIDER.andIncrement

    @JvmField
    var recordingId: String = ""

    @JvmField
    var recordingName: String = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        // Read from recId rather than from objectIds, so the song container receives whatever
        // recId holds.
        recordingId = messageBean.recId
        recordingName = messageBean.songName
        userModels = messageBean.messageUserBeanList
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Only the first user is needed; without one the result is EMPTY_CONTENT.
        val user = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        return MessageContentBuilder()
            .appendBuilder(MessageContentBuilder.SpanContainer.userNameContainer(user.userName, user.userId, type))
            .appendBuilder(MessageContentBuilder.SpanContainer.songNameContainer(recordingName, recordingId, type))
            .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
            .strRes(R.string.content_message_following_invite_collaboration)
            .build(
                ctx,
                "sm_user_name",
                "sm_song_name",
                "sm_update_time"
            )
    }

    /**
     * Fed back into the user and song containers as their type argument.
     */
    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 10012
    }
}
