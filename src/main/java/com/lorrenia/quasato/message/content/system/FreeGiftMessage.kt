/*
 * Renders the notice about the current user's free gifts. convertFromMessageBean stores the item's
 * giftNum as the current count and its num as the total. buildMessageContent places both counts
 * into the template together with the timestamp.
 */
package com.lorrenia.quasato.message.content.system

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.base.BaseMessageContent

class FreeGiftMessage : BaseMessageContent() {

    companion object {
        const val TYPE = 106
    }

    val legoIndex = ID_PROVIDER.andIncrement
    /**
     * Both counts stay 0 until convertFromMessageBean copies them.
     */
    var totalGiftNum: Int = 0
    var currentGiftNum: Int = 0

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        currentGiftNum = messageBean.giftNum
        totalGiftNum = messageBean.num
    }

    override val type: Int get() {
        return TYPE
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // The keys follow the container order: the current count goes with "sm_gift_num" and the
        // total with "sm_num". Unlike the ranking messages, neither count passes through
        // MessageViewUtils.toDisplayCount.
        return MessageContentBuilder()
            .appendBuilder(MessageContentBuilder.SpanContainer.numContainer(currentGiftNum))
            .appendBuilder(MessageContentBuilder.SpanContainer.numContainer(totalGiftNum))
            .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
            .strRes(R.string.content_message_system_me_free_gift)
            .build(ctx, "sm_gift_num", "sm_num", "sm_update_time")
    }
}
