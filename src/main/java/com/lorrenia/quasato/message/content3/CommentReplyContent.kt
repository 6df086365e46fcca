/*
 * Builds the line shown when someone replies to a comment. convertFromMessageBean stores the
 * bean's users and comment text, and buildMessageContent fills the replied-comment string with the
 * first user's name, that comment and the timestamp. Conversion must come first; before it,
 * userModels is null and no first user is found.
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

class CommentReplyContent : RecordingMessageContent() {
    override val type: Int
        get() = TYPE

    /**
     * Fixed for each instance: taken from ID_PROVIDER by getAndIncrement at construction.
     */
    @JvmField
    val legoIndex: Int = ID_PROVIDER.getAndIncrement()

    @JvmField
    var userModels: List<MessageUserBean>? = null
    /**
     * Nullable and copied straight from the bean's comment, so it may be null after conversion;
     * commentContainer receives it unchanged.
     */
    @JvmField
    var commentContent: String? = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        commentContent = messageBean.comment
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        val firstUser = userModels.getOrNull(0)
        // Without a first user this returns EMPTY_CONTENT. Keys and containers line up in order:
        // user name, comment, timestamp.
        return if (firstUser != null) {
            MessageContentBuilder()
                    .appendBuilder(MessageContentBuilder.SpanContainer.userNameContainer(firstUser.userName, firstUser.userId, type))
                    .appendBuilder(MessageContentBuilder.SpanContainer.commentContainer(commentContent))
                    .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
                    .strRes(R.string.content_message_you_replied_comment)
                    .build(ctx, "sm_user_name", "sm_comment_content", "sm_update_time")
        } else {
            EMPTY_CONTENT
        }
    }

    companion object {
        const val TYPE = 6
    }
}
