/*
 * Renders the notice that a recording is trending. convertFromMessageBean adds the song name to
 * the base recording fields. buildMessageContent fills the template with that name, linked with
 * the inherited recordingId and this type, and then the timestamp.
 */
package com.lorrenia.quasato.message.content.system

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.base.RecordingMessageContent

class SongTrendingMessage : RecordingMessageContent() {

    companion object {
        const val TYPE = 101
    }

    /**
     * Read once per instance at construction, through getAndIncrement on ID_PROVIDER.
     */
    val legoIndex = ID_PROVIDER.andIncrement
    var recordingName: String = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        recordingName = messageBean.songName
    }

    override val type: Int get() {
        return TYPE
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        return MessageContentBuilder()
            .appendBuilder(MessageContentBuilder.SpanContainer.songNameContainer(recordingName, recordingId, type))
            .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
            .strRes(R.string.content_message_system_song_on_trending)
            .build(ctx, "sm_song_name", "sm_update_time")
    }
}
