/*
 * Renders the notice that a recording reached a song top list. convertFromMessageBean adds the
 * rank, song name and song id to the base recording fields. buildMessageContent fills the template
 * with the rank, then the song name linked with the inherited recordingId, then the timestamp.
 */
package com.lorrenia.quasato.message.content.system

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.base.RecordingMessageContent
import com.lorrenia.quasato.message.notice.MessageViewUtils

class SongTopMessage : RecordingMessageContent() {

    companion object {
        const val TYPE = 103
    }

    val legoIndex = ID_PROVIDER.andIncrement
    var recordingName: String = ""
    var songId: String = ""
    /**
     * Defaults to 100 until convertFromMessageBean overwrites it with the item's num.
     */
    var rankingNum: Int = 100

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        rankingNum = messageBean.num
        recordingName = messageBean.songName
        songId = messageBean.songId
    }

    override val type: Int get() {
        return TYPE
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {

        // Unlike the most-shared message, the rank comes before the song name here. The keys
        // follow that same order, and the rank passes through MessageViewUtils.toDisplayCount.
        return MessageContentBuilder()
            .appendBuilder(MessageContentBuilder.SpanContainer.numContainer(MessageViewUtils.toDisplayCount(rankingNum)))
            .appendBuilder(MessageContentBuilder.SpanContainer.songNameContainer(recordingName, recordingId, type))
            .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
            .strRes(R.string.content_message_system_enter_song_top)
            .build(ctx, "sm_num", "sm_song_name", "sm_update_time")
    }
}
