/*
 * Renders a relive notice that names two users and a count. convertFromMessageBean copies the user
 * list and num into userModels and coverNum, on top of the base recording fields.
 * buildMessageContent needs at least two users to produce any text.
 */
package com.lorrenia.quasato.message.content3

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.base.RecordingMessageContent

class RelivePushMessage : RecordingMessageContent() {
    companion object {
        const val TYPE = 11
    }

    val legoIndex = ID_PROVIDER.andIncrement
    var userModels: List<MessageUserBean>? = null
    /**
     * Holds the item's num after conversion and is shown as is, without
     * MessageViewUtils.toDisplayCount.
     */
    var coverNum = 0

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        coverNum = messageBean.num
    }

    override val type: Int get() {
        return TYPE
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // When getOrNull yields no first or no second user, EMPTY_CONTENT is returned instead of a
        // line with a missing name.
        val userA = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        val userB = userModels.getOrNull(1) ?: return EMPTY_CONTENT

        // In container order, the first user goes with "sm_user_name" and the second with
        // "sm_userAnameA", followed by the count and the timestamp. Each name span also carries
        // that user's id and this type.
        return MessageContentBuilder()
            .appendBuilder(MessageContentBuilder.SpanContainer.userNameContainer(userA.userName, userA.userId, type))
            .appendBuilder(MessageContentBuilder.SpanContainer.userNameContainer(userB.userName, userB.userId, type))
            .appendBuilder(MessageContentBuilder.SpanContainer.numContainer(coverNum))
            .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
            .strRes(R.string.content_message_you_relive_push_v2)
            .build(ctx, "sm_user_name", "sm_userAnameA", "sm_num", "sm_update_time")
    }
}
