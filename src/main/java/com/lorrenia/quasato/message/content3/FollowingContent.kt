/*
 * Builds the text for a single user following you. convertFromMessageBean copies the context type,
 * users and extra text from the bean. buildMessageContent then chooses a template by contextType
 * and fills it with the first user's name, the text and the timestamp.
 */
package com.lorrenia.quasato.message.content3

import android.content.Context
import android.text.SpannableStringBuilder

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer
import com.lorrenia.quasato.message.content.base.RecordingMessageContent
import com.lorrenia.framework.utils.ext.getOrNull

/**
 * 关注我
 *
 */
class FollowingContent : RecordingMessageContent() {

    companion object {
        const val TYPE = 14
    }

    override val type: Int
        get() = TYPE

    var userModels: List<MessageUserBean>? = null

    val legoIndex = ID_PROVIDER.getAndIncrement()

    /**
     * Starts as "cover", so an instance built before conversion renders with the cover template.
     */
    var contextType = "cover"

    /**
     * Free text from the bean, placed into the template's "sm_text" slot.
     */
    var text = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        contextType = messageBean.contextType
        userModels = messageBean.messageUserBeanList
        text = messageBean.text
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Unrecognised context types reuse the "cover" template rather than producing empty
        // content.
        return when (contextType) {
            "cover" -> buildContent(ctx, R.string.content_message_following_type_call_8061200)
            "profile" -> buildContent(ctx, R.string.content_message_following_type_call_profile)
            "comment" -> buildContent(ctx, R.string.content_message_following_type_call_comment)
            else -> buildContent(ctx, R.string.content_message_following_type_call_8061200)
        }
    }

    /**
     * Only the first user is shown; with no user at index 0 the result is EMPTY_CONTENT.
     */
    private fun buildContent(ctx: Context, resId: Int): SpannableStringBuilder {
        val firstUser = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        return MessageContentBuilder()
                .appendBuilder(SpanContainer.userNameContainer(firstUser.userName, userId = firstUser.userId, type = type))
                .appendBuilder(SpanContainer.normalContainer(text))
                .appendBuilder(SpanContainer.timestampContainer(timestamp))
                .strRes(resId)
                .build(ctx, "sm_user_name", "sm_text", "sm_update_time")
    }
}
