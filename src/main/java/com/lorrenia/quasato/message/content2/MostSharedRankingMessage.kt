/*
 * Builds the display text for message type 10014 from a recording's song name, its inherited
 * recordingId, a ranking number and the timestamp. Unlike the user-based messages, it reads no
 * user list and has no EMPTY_CONTENT fallback. The string resource chosen depends on whether the
 * rank is at most 15.
 */
package com.lorrenia.quasato.message.content2

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer
import com.lorrenia.quasato.message.content.base.RecordingMessageContent
import com.lorrenia.quasato.message.notice.MessageViewUtils

/**
 * 系统 - 恭喜你的录音进入了转发榜
 */
class MostSharedRankingMessage : RecordingMessageContent() {

    /**
     * Non-null, defaulting to 100 until convertFromMessageBean replaces it with the bean's num.
     */
    internal var rankingNum: Int = 100 // 榜单排名
    internal var recordingName: String = "" // 被转发的作品的歌名
    internal var actionUrl: String = ""
    override val type: Int
        get() = TYPE

    /**
     * Assigned at construction from ID_PROVIDER.getAndIncrement.
     */
    val legoIndex = ID_PROVIDER.getAndIncrement()

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        // The inherited state is converted first, and then the rank, song name and redirect URL
        // are copied.
        super.convertFromMessageBean(messageBean)
        this.rankingNum = messageBean.num
        this.recordingName = messageBean.songName
        this.actionUrl = messageBean.redirectUrl
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Inclusive cut at 15: rank 3 takes the top-fifteen string, and rank 40 takes the
        // below-fifteen one.
        val topStr =
            if (rankingNum <= 15) R.string.system_enter_most_shared_ranking_top_fifteen
            else R.string.system_enter_most_shared_ranking_below_fifteen
        // Always returns a built string; the song, count and time containers match the order of
        // the placeholder names given to build.
        return MessageContentBuilder()
            .appendBuilder(SpanContainer.songNameContainer(recordingName, recordingId, type))
            .appendBuilder(SpanContainer.numContainer(MessageViewUtils.toDisplayCount(rankingNum)))
            .appendBuilder(SpanContainer.timestampContainer(timestamp))
            .strRes(topStr)
            .build(ctx, "sm_song_name", "sm_num", "sm_update_time")
    }

    companion object {
        const val TYPE = 10014
    }
}
