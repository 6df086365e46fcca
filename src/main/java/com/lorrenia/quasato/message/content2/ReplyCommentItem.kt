/*
 * Renders a single reply to a comment. Conversion keeps the bean's user list and comment text.
 * buildMessageContent later fills the reply-comment template with two user names, that comment and
 * the timestamp. It uses the same template resource and key order as the count-of-one case in
 * AggregatedReplyCommentItem.
 */
package com.lorrenia.quasato.message.content2

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.base.RecordingMessageContent

class ReplyCommentItem : RecordingMessageContent() {

    /**
     * Nullable and passed as is to commentContainer; null until convertFromMessageBean assigns it.
     */
    @JvmField
    var commentContent: String? = null

    @JvmField
    var userModels: List<MessageUserBean>? = null

    @JvmField
    val legoIndex = ID_PROVIDER.andIncrement

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        commentContent = messageBean.comment
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        val replyUser = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        // Both the replying user at index 0 and the second user at index 1 must be present, or the
        // line is EMPTY_CONTENT.
        val followUser = userModels.getOrNull(1) ?: return EMPTY_CONTENT

        return MessageContentBuilder()
            .appendBuilder(MessageContentBuilder.SpanContainer.userNameContainer(replyUser.userName, replyUser.userId, type))
            .appendBuilder(MessageContentBuilder.SpanContainer.userNameContainer(followUser.userName, followUser.userId, type))
            .appendBuilder(MessageContentBuilder.SpanContainer.commentContainer(commentContent))
            .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
            .strRes(R.string.content_message_following_reply_comment)
            .build(
                ctx,
                "sm_user_name",
                "sm_userAnameA",
                "sm_comment_content",
                "sm_update_time"
            )
    }

    /**
     * Returns the companion TYPE, which is also the type argument given to both user containers.
     */
    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 10005
    }
}
