/*
 * Turns a message bean about a comment on a recording into a styled line of text.
 * convertFromMessageBean copies the user list and the comment text from the bean, and
 * buildMessageContent reads them, so it has to run after conversion. The first user's name, the
 * comment and the timestamp from the superclass fill the string resource's placeholders, in the
 * same order as the keys passed to build.
 */
package com.lorrenia.quasato.message.content3

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.content.base.RecordingMessageContent

class CommentContent : RecordingMessageContent() {

    companion object {
        // 录音被用户A评论，内容是XXX
        const val TYPE = 5
    }

    /**
     * Each new instance takes the shared counter's current value and advances it, so instances
     * created one after another get successive values.
     */
    @JvmField val legoIndex = BaseMessageContent.ID_PROVIDER.getAndIncrement();
    @JvmField var commentContent:String? = ""
    @JvmField var userModels:List<MessageUserBean>? = null

    override val type: Int
        get() = TYPE

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        commentContent = messageBean.comment
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Only the first user is named. When getOrNull yields null, the method returns
        // EMPTY_CONTENT at once and builds nothing.
        val userA = userModels.getOrNull(0)?:return EMPTY_CONTENT
        return MessageContentBuilder()
                .appendBuilder(SpanContainer.userNameContainer(userA.userName, userA.userId, type))
                .appendBuilder(SpanContainer.commentContainer(commentContent))
                .appendBuilder(SpanContainer.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_be_commented)
                .build(ctx, "sm_user_name", "sm_comment_content", "sm_update_time")
    }

}
