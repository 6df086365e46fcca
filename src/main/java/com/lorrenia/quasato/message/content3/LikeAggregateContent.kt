/*
 * Builds the text for likes on a recording, scaled by how many users liked it.
 * convertFromMessageBean copies the users, song name and total count from the bean.
 * buildMessageContent then routes by count. Zero gives EMPTY_CONTENT, one names a single user, and
 * two or three name two users with different templates. Any other count names two users plus a
 * "more" number. Each form ends with a song-name span and the timestamp. The recordingId it uses
 * is inherited from RecordingMessageContent.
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
import com.lorrenia.quasato.message.content.base.RecordingMessageContent

class LikeAggregateContent : RecordingMessageContent() {

    companion object {
        const val TYPE = 2
    }

    override val type: Int
        get() = TYPE

    var userModels: List<MessageUserBean>? = null

    /**
     * Total liker count from the bean; it decides the template and may exceed the number of users
     * in userModels.
     */
    var totalUserNum: Int = 0

    /**
     * Starts as null and is replaced by the bean's songName during conversion.
     */
    var recordingName: String? = null

    val legoIndex = ID_PROVIDER.getAndIncrement()

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        recordingName = messageBean.songName
        totalUserNum = messageBean.num
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Negative counts do not match any listed value and go to moreThanThreeUserContent.
        return when (totalUserNum) {
            0 -> EMPTY_CONTENT
            1 -> oneUserContent(ctx)
            2 -> twoOrThreeUserContent(ctx, R.string.content_message_you_new_like_multiply_two)
            3 -> twoOrThreeUserContent(ctx, R.string.content_message_you_new_like_multiply_three_v2)
            else -> moreThanThreeUserContent(ctx)
        }
    }

    /**
     * Needs only the user at index 0; the song-name span is built from recordingName and the
     * inherited recordingId.
     */
    private fun oneUserContent(ctx: Context): SpannableStringBuilder {
        val ownerUser = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        return MessageContentBuilder()
            .appendBuilder(SpanContainer.userNameContainer(ownerUser.userName, userId = ownerUser.userId, type = type))
            .appendBuilder(SpanContainer.songNameContainer(recordingName, recordingId = recordingId, type = type))
            .appendBuilder(SpanContainer.timestampContainer(timestamp))
            .strRes(R.string.content_message_you_new_like)
            .build(ctx, "sm_user_name", "sm_song_name", "sm_update_time")
    }

    /**
     * Both users must exist or EMPTY_CONTENT is returned; the `id` argument picks the two- or
     * three-user template.
     */
    private fun twoOrThreeUserContent(ctx: Context, id: Int): SpannableStringBuilder {
        val userA = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        val userB = userModels.getOrNull(1) ?: return EMPTY_CONTENT
        return MessageContentBuilder()
            .appendBuilder(SpanContainer.userNameContainer(userA.userName, userId = userA.userId, type = type))
            .appendBuilder(SpanContainer.userNameContainer(userB.userName, userId = userB.userId, type = type))
            .appendBuilder(SpanContainer.songNameContainer(recordingName, recordingId = recordingId, type = type))
            .appendBuilder(SpanContainer.timestampContainer(timestamp))
            .strRes(id)
            .build(ctx, "sm_userAnameA", "sm_userBnameB", "sm_song_name", "sm_update_time")
    }

    private fun moreThanThreeUserContent(ctx: Context): SpannableStringBuilder {
        val userA = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        val userB = userModels.getOrNull(1) ?: return EMPTY_CONTENT
        // Only negative counts arrive here below 4. They become 4 and the field keeps that value.
        // For a count of 10, users A and B are named and moreNum is 8.
        if (totalUserNum < 4) totalUserNum = 4
        val moreNum = totalUserNum - 2
        return MessageContentBuilder()
            .appendBuilder(SpanContainer.userNameContainer(userA.userName, userId = userA.userId, type = type))
            .appendBuilder(SpanContainer.userNameContainer(userB.userName, userId = userB.userId, type = type))
            .appendBuilder(SpanContainer.numContainer(moreNum))
            .appendBuilder(SpanContainer.songNameContainer(recordingName, recordingId = recordingId, type = type))
            .appendBuilder(SpanContainer.timestampContainer(timestamp))
            .strRes(R.string.content_message_you_new_like_multiply_more_than_three_v2)
            .build(ctx, "sm_userAnameA", "sm_userBnameB", "sm_num", "sm_song_name", "sm_update_time")
    }

}
