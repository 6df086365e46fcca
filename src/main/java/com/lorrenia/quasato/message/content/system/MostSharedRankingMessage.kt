/*
 * Renders the notice that a recording entered the most-shared ranking. convertFromMessageBean adds
 * the rank, song name and redirect link to the recording fields the base class fills.
 * buildMessageContent fills one of two templates with the linked song name, the rank and the
 * timestamp.
 */
package com.lorrenia.quasato.message.content.system

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.base.RecordingMessageContent
import com.lorrenia.quasato.message.notice.MessageViewUtils

class MostSharedRankingMessage : RecordingMessageContent() {

    companion object {
        const val TYPE = 104
    }

    val legoIndex = ID_PROVIDER.andIncrement
    /**
     * Defaults to 100 before conversion, which selects the below-fifteen text.
     */
    var rankingNum: Int = 100
    var recordingName: String = ""
    var actionUrl: String = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        rankingNum = messageBean.num
        recordingName = messageBean.songName
        actionUrl = messageBean.redirectUrl
    }

    override val type: Int get() {
        return TYPE
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // A rank of 15 or lower picks the top-fifteen string: rank 3 reads as top fifteen and rank
        // 40 as below.
        val strRes = if (rankingNum <= 15) R.string.system_enter_most_shared_ranking_top_fifteen else R.string.system_enter_most_shared_ranking_below_fifteen

        // The key order matches the container order: song name, then rank, then timestamp.
        return MessageContentBuilder()
            .appendBuilder(MessageContentBuilder.SpanContainer.songNameContainer(recordingName, recordingId, type))
            .appendBuilder(MessageContentBuilder.SpanContainer.numContainer(MessageViewUtils.toDisplayCount(rankingNum)))
            .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
            .strRes(strRes)
            .build(ctx, "sm_song_name", "sm_num", "sm_update_time")
    }
}
