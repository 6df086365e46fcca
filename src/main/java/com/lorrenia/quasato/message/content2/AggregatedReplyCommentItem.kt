/*
 * Turns a reply-comment message bean into a styled line of text, choosing between two templates by
 * the comment count. convertFromMessageBean copies the count, users, recording name and comment
 * out of the bean, and buildMessageContent must run after it because it reads only those fields. A
 * count of 1 yields a two-user reply line with the comment text. Any other non-null count yields a
 * one-user line with the count and the recording name, and a null count yields EMPTY_CONTENT.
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

class AggregatedReplyCommentItem : RecordingMessageContent() {

    @JvmField
    var userModels: List<MessageUserBean>? = null

    @JvmField
    val legoIndex = ID_PROVIDER.andIncrement

    @JvmField
    var commentNum: Int? = 0

    @JvmField
    var recordingName: String = ""

    @JvmField
    var commentContent: String = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        commentNum = messageBean.num
        userModels = messageBean.messageUserBeanList
        recordingName = messageBean.songName
        commentContent = messageBean.comment
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Branch choice: null gives EMPTY_CONTENT and 1 gives the single-comment line. Every other
        // value, including 0 or 5, falls to the aggregated line, which prints that number.
        val commentNum = this.commentNum
        return when {
            commentNum == null -> EMPTY_CONTENT
            commentNum == 1 -> buildOneCommentContent(ctx)
            else -> buildMoreThanTwoCommentContent(ctx)
        }
    }

    override val type: Int get() = TYPE

    private fun buildOneCommentContent(ctx: Context): SpannableStringBuilder {
        // Needs two users; if either index 0 or index 1 yields no user, the whole line is
        // EMPTY_CONTENT rather than a partial one.
        val replyUser = userModels.getOrNull(0) ?: return EMPTY_CONTENT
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

    private fun buildMoreThanTwoCommentContent(ctx: Context): SpannableStringBuilder {
        // Only the first user is read here, so a bean with a single user still builds the
        // aggregated line.
        val replyUser = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        return MessageContentBuilder()
            .appendBuilder(MessageContentBuilder.SpanContainer.userNameContainer(replyUser.userName, replyUser.userId, type))
            .appendBuilder(MessageContentBuilder.SpanContainer.numContainer(commentNum))
            .appendBuilder(MessageContentBuilder.SpanContainer.songNameContainer(recordingName, recordingId, type))
            .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
            .strRes(R.string.content_message_following_reply_comment_aggregation_v2)
            .build(
                ctx,
                "sm_user_name",
                "sm_num",
                "sm_song_name",
                "sm_update_time"
            )
    }

    companion object {
        const val TYPE = 10015
    }
}
