/*
 * Builds a vote-progress line from the bean's text and the timestamp. convertFromMessageBean also
 * stores the redirect URL and the first user's id, which buildMessageContent does not read.
 */
package com.lorrenia.quasato.message.content3

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.base.RecordingMessageContent

/**
 * Vote progress message. The text comes from the bean's text field; only the first user's id is
 * kept, for the avatar click.
 */
class VoteProgressContent : RecordingMessageContent() {
    override val type: Int
        get() = TYPE

    /**
     * Fixed for each instance: taken from ID_PROVIDER by getAndIncrement at construction.
     */
    @JvmField
    val legoIndex: Int = ID_PROVIDER.getAndIncrement()

    @JvmField
    var content: String = ""
    @JvmField
    var actionUrl: String = ""
    @JvmField
    var userId: String? = null

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        content = messageBean.text
        actionUrl = messageBean.redirectUrl
        // The safe call leaves userId null when there is no first user, instead of throwing.
        userId = messageBean.messageUserBeanList.getOrNull(0)?.userId
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // No user is required, so unlike most contents here this never returns EMPTY_CONTENT.
        // Before conversion it renders the empty default content.
        return MessageContentBuilder()
                .appendBuilder(MessageContentBuilder.SpanContainer.normalContainer(content))
                .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_ask_voters_progress)
                .build(ctx, "sm_text", "sm_update_time")
    }

    companion object {
        const val TYPE = 17
    }
}
