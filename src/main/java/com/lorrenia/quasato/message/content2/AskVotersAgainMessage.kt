/*
 * Builds the display text for message type 10009. convertFromMessageBean copies the user list from
 * the incoming bean, and buildMessageContent later combines the first user and the inherited
 * timestamp into one styled string from a string resource. Until convertFromMessageBean has run,
 * userModels is null and the build returns EMPTY_CONTENT.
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

class AskVotersAgainMessage : RecordingMessageContent() {

    /**
     * Stays null until convertFromMessageBean fills it; only the entry at index 0 is ever read.
     */
    internal var userModels: List<MessageUserBean>? = null
    override val type: Int
        get() = TYPE

    /**
     * Read once per instance at construction through ID_PROVIDER.getAndIncrement, so instances
     * created one after another get successive values.
     */
    val legoIndex = ID_PROVIDER.getAndIncrement()

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        // The base conversion runs before this class copies its own field from the bean.
        super.convertFromMessageBean(messageBean)
        this.userModels = messageBean.messageUserBeanList
    }

    /**
     * A null or empty userModels falls through to EMPTY_CONTENT. Otherwise the name container and
     * the timestamp container are appended in the same order as the placeholder names passed to
     * build.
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
                .appendBuilder(SpanContainer.timestampContainer(timestamp))
                .strRes(R.string.content_message_following_ask_voters_again)
                .build(ctx, "sm_user_name", "sm_update_time")
        } ?: EMPTY_CONTENT

    companion object {
        const val TYPE = 10009
    }
}
