/*
 * Builds the display text for a praise message and picks one of two templates by count.
 * convertFromMessageBean stores num, the user list, the song name and the comment.
 * buildMessageContent branches on that count. A count of exactly 1 uses a two-user template with
 * the comment text. Any other non-null count uses a one-user template with the number and the
 * song. A null count gives EMPTY_CONTENT.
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
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer.Companion.numContainer
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer.Companion.songNameContainer
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer.Companion.timestampContainer
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer.Companion.userNameContainer
import com.lorrenia.quasato.message.content.base.RecordingMessageContent

/**
 * 关注的人点赞评论的消息，按评论数分为单条和多条
 */
class FollowingPraiseComment : RecordingMessageContent() {

    var userModels: List<MessageUserBean>? = null

    /**
     * Each instance takes ID_PROVIDER's current value and advances the counter.
     */
    val legoIndex = ID_PROVIDER.andIncrement
    /**
     * The default 0 is replaced on conversion by messageBean.num, which may be null and then stops
     * the build early.
     */
    var commentNum: Int? = 0
    var recordingName: String? = ""
    var commentContent: String? = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        // The inherited conversion runs first; recordingId, used in the multi-comment branch, is
        // inherited and not set here.
        super.convertFromMessageBean(messageBean)
        commentNum = messageBean.num
        userModels = messageBean.messageUserBeanList
        recordingName = messageBean.songName
        commentContent = messageBean.comment
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // The local copy shadows the field and is smart-cast to non-null; a null num returns
        // EMPTY_CONTENT before either branch runs.
        val commentNum = commentNum ?: return EMPTY_CONTENT
        // Only 1 selects the single-comment text; for example 3, and also 0 or a negative count,
        // go to praiseMultiComments.
        return if (commentNum == 1) {
            praiseOneComment(ctx)
        } else {
            praiseMultiComments(ctx)
        }
    }

    private fun praiseOneComment(ctx: Context): SpannableStringBuilder {
        // The single-comment form needs two users, the owner at index 0 and another at index 1;
        // either missing gives EMPTY_CONTENT.
        val ownerUser = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        val userA = userModels.getOrNull(1) ?: return EMPTY_CONTENT
        // The comment text fills sm_comment_content, and no count or song name appears in this
        // form.
        return MessageContentBuilder()
                .appendBuilder(userNameContainer(ownerUser.userName, ownerUser.userId, type))
                .appendBuilder(userNameContainer(userA.userName, userA.userId, type))
                .appendBuilder(commentContainer(commentContent))
                .appendBuilder(timestampContainer(timestamp))
                .strRes(R.string.content_message_following_praise_comment)
                .build(ctx,
                        "sm_user_name",
                        "sm_userAnameA",
                        "sm_comment_content",
                        "sm_update_time")
    }

    private fun praiseMultiComments(ctx: Context): SpannableStringBuilder {
        // The multi-comment form needs only the owner; other users in the list are ignored.
        val ownerUser = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        // The number shown is the field commentNum, the same value just checked in
        // buildMessageContent, followed by the song name and the inherited recordingId.
        return MessageContentBuilder()
                .appendBuilder(userNameContainer(ownerUser.userName, ownerUser.userId, type))
                .appendBuilder(numContainer(commentNum))
                .appendBuilder(songNameContainer(recordingName, recordingId, type))
                .appendBuilder(timestampContainer(timestamp))
                .strRes(R.string.content_message_following_praise_multi_comment)
                .build(ctx,
                        "sm_user_name",
                        "sm_num",
                        "sm_song_name",
                        "sm_update_time")
    }

    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 10006
    }
}
