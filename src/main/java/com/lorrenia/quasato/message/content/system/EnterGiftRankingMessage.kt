/*
 * Renders the notice that the user entered the gift ranking. The rank number stored by
 * convertFromMessageBean picks one of two templates and is shown together with the timestamp.
 */
package com.lorrenia.quasato.message.content.system

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.notice.MessageViewUtils

class EnterGiftRankingMessage : BaseMessageContent() {

    companion object {
        const val TYPE = 104
    }

    val legoIndex = ID_PROVIDER.andIncrement
    /**
     * Defaults to 100, so content built before convertFromMessageBean lands in the below-fifteen
     * branch.
     */
    var rankingNum: Int = 100

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        rankingNum = messageBean.num
    }

    override val type: Int get() {
        return TYPE
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // A rank of 15 or less selects the top-fifteen text: 15 gives top-fifteen and 16 gives
        // below-fifteen. Either way, the number goes through MessageViewUtils.toDisplayCount
        // before it is shown.
        val strRes = if (rankingNum <= 15) R.string.content_message_system_enter_gift_ranking_top_fifteen else R.string.content_message_system_enter_gift_ranking_below_fifteen

        return MessageContentBuilder()
            .appendBuilder(MessageContentBuilder.SpanContainer.numContainer(MessageViewUtils.toDisplayCount(rankingNum)))
            .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
            .strRes(strRes)
            .build(ctx, "sm_num", "sm_update_time")
    }
}
