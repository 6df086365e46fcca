/*
 * Turns a collaboration-join message bean into one line of styled text. convertFromMessageBean
 * copies the user list and song name into fields, and buildMessageContent later fills a string
 * resource with the first user's name, the recording name and the timestamp. The conversion must
 * run first; until then userModels is null and no first user is found.
 */
package com.lorrenia.quasato.message.content3

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.base.RecordingMessageContent

class CollaborationJoinContent : RecordingMessageContent() {

    override val type: Int
        get() = TYPE

    /**
     * Fixed for each instance: taken from ID_PROVIDER by getAndIncrement when the object is
     * constructed.
     */
    @JvmField
    val legoIndex: Int = ID_PROVIDER.getAndIncrement()
    @JvmField
    var userModels: List<MessageUserBean>? = null
    @JvmField
    var recordingName: String = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        // The base class handles its share of the bean first; timestamp and recordingId, read
        // later by the build, are inherited members.
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        recordingName = messageBean.songName
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        val firstUser = userModels.getOrNull(0)
        // A missing first user yields EMPTY_CONTENT rather than a half-filled line; users after
        // the first are ignored.
        return if (firstUser != null) {
            MessageContentBuilder()
                    .appendBuilder(MessageContentBuilder.SpanContainer.userNameContainer(firstUser.userName, firstUser.userId, type))
                    .appendBuilder(MessageContentBuilder.SpanContainer.songNameContainer(recordingName, recordingId, type))
                    .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
                    .strRes(R.string.content_message_you_user_join_collaboration)
                    .build(ctx, "sm_user_name", "sm_song_name", "sm_update_time")
        } else {
            EMPTY_CONTENT
        }
    }

    companion object {
        const val TYPE = 19
    }
}
