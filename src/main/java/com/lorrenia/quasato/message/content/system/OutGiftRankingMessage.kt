/*
 * Renders the notice that the user dropped out of the gift ranking. It reads no extra fields from
 * the item and shows only the fixed text with the inherited timestamp.
 */
package com.lorrenia.quasato.message.content.system

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.base.BaseMessageContent

class OutGiftRankingMessage : BaseMessageContent() {
    companion object {
        const val TYPE = 105
    }

    val legoIndex = ID_PROVIDER.andIncrement

    override val type: Int get() {
        return TYPE
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Only one container is appended, so only the "sm_update_time" key is passed.
        return MessageContentBuilder()
            .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
            .strRes(R.string.content_message_system_out_gift_ranking)
            .build(ctx, "sm_update_time")
    }
}
