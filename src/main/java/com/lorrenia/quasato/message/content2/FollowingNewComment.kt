/*
 * Builds the display text for a message made of two user names, a comment text and a time.
 * convertFromMessageBean stores the user list and messageBean.comment. buildMessageContent
 * requires users 0 and 1, then fills a four-placeholder template. commentContent stays null until
 * conversion and is passed on as it is, even when it is null.
 */
package com.lorrenia.quasato.message.content2

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer.Companion.commentContainer
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer.Companion.timestampContainer
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer.Companion.userNameContainer
import com.lorrenia.quasato.message.content.base.RecordingMessageContent

/**
 * 关注的人发表新的评论的消息
 */
class FollowingNewComment : RecordingMessageContent() {

    var commentContent: String? = null
    var userModels: List<MessageUserBean>? = null

    /**
     * Each instance takes ID_PROVIDER's current value and advances the shared counter for the next
     * instance.
     */
    val legoIndex = ID_PROVIDER.andIncrement

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        // The inherited conversion runs before these fields are copied.
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        commentContent = messageBean.comment
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Either user missing makes the whole message EMPTY_CONTENT, so a one-user list never
        // shows a partial sentence.
        val userA = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        val userB = userModels.getOrNull(1) ?: return EMPTY_CONTENT
        // The comment container is third, paired with sm_comment_content; the containers follow
        // the same order as the keys.
        return MessageContentBuilder()
                .appendBuilder(userNameContainer(userA.userName, userA.userId, type))
                .appendBuilder(userNameContainer(userB.userName, userB.userId, type))
                .appendBuilder(commentContainer(commentContent))
                .appendBuilder(timestampContainer(timestamp))
                .strRes(R.string.content_message_following_new_comment_v2)
                .build(ctx,
                        "sm_user_name",
                        "sm_userAnameA",
                        "sm_comment_content",
                        "sm_update_time")
    }

    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 10004
    }
}
