/*
 * Builds the display text for message type 10013 from three values: the first user in the bean,
 * the song name copied from the bean, and the inherited recordingId and timestamp.
 * convertFromMessageBean fills recordingName and userModels; buildMessageContent then appends
 * user, song and time containers and fills a string resource whose three placeholders are named in
 * the same order.
 */
package com.lorrenia.quasato.message.content2

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer
import com.lorrenia.quasato.message.content.base.RecordingMessageContent

class BestSoloMessage : RecordingMessageContent() {

    /**
     * Starts as an empty string but takes whatever songName the bean holds once
     * convertFromMessageBean runs.
     */
    internal var recordingName: String? = "" // 歌名
    internal var userModels: List<MessageUserBean>? = null
    override val type: Int
        get() = TYPE

    /**
     * Each instance takes its value from ID_PROVIDER.getAndIncrement when it is constructed.
     */
    val legoIndex = ID_PROVIDER.getAndIncrement()

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        // The base conversion runs before the song name and user list are copied.
        super.convertFromMessageBean(messageBean)
        this.recordingName = messageBean.songName
        this.userModels = messageBean.messageUserBeanList
    }

    /**
     * Only a missing first user leads to EMPTY_CONTENT; the song container is built from
     * recordingName and recordingId without checking them.
     */
    override fun buildMessageContent(ctx: Context): SpannableStringBuilder =
        userModels?.getOrNull(0)?.let { userA ->
            MessageContentBuilder()
                .appendBuilder(
                    SpanContainer.userNameContainer(
                        userA.userName,
                        userA.userId,
                        type
                    )
                )
                .appendBuilder(
                    SpanContainer.songNameContainer(
                        recordingName,
                        recordingId,
                        type
                    )
                )
                .appendBuilder(SpanContainer.timestampContainer(timestamp))
                .strRes(R.string.content_message_following_best_solo)
                .build(ctx, "sm_user_name", "sm_song_name", "sm_update_time")
        } ?: EMPTY_CONTENT

    companion object {
        const val TYPE = 10013
    }
}
