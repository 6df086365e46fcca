/*
 * Builds the notice that a recording was reposted, choosing a template by how many users reposted
 * it. convertFromMessageBean copies the user list, the count from the bean's num, and the song
 * name. buildMessageContent switches on that count and hands off to one of three private builders.
 * Each builder names at most the first two users and ties the song name to recordingId, which
 * comes from the superclass.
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

class RepostContent : RecordingMessageContent() {

    companion object {
        // 你的录音XXX被用户A转发
        const val TYPE = 4
    }

    @JvmField val legoIndex = BaseMessageContent.ID_PROVIDER.getAndIncrement();
    @JvmField var recordingName:String? = ""
    /**
     * Stays 0 until conversion runs, and 0 makes buildMessageContent return EMPTY_CONTENT.
     */
    @JvmField var totalUserNum = 0
    @JvmField var userModels:List<MessageUserBean>? = null

    override val type: Int
        get() = TYPE

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        totalUserNum = messageBean.num
        recordingName = messageBean.songName
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // The branch follows the count, not the list size. With num 3, only the first two users
        // are named and the three-user template is used.
        return when(totalUserNum) {
            0 -> EMPTY_CONTENT
            1 -> oneUserShareContent(ctx)
            2 -> twoOrThreeUserShareContent(ctx, R.string.content_message_you_type_be_reposted_multiply_two)
            3 -> twoOrThreeUserShareContent(ctx, R.string.content_message_you_type_be_reposted_multiply_three)
            else -> moreThanThreeUserShareContent(ctx)
        }
    }

    private fun oneUserShareContent(ctx: Context):SpannableStringBuilder {
        val firstUser = userModels.getOrNull(0)?:return EMPTY_CONTENT
        return MessageContentBuilder()
                .appendBuilder(SpanContainer.userNameContainer(firstUser.userName, firstUser.userId, type))
                .appendBuilder(SpanContainer.songNameContainer(recordingName, recordingId, type))
                .appendBuilder(SpanContainer.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_type_be_reposted)
                .build(ctx, "sm_user_name", "sm_song_name", "sm_update_time")
    }

    /**
     * Shared by counts 2 and 3, which differ only in the string resource passed in. Both need two
     * users in the list or they return EMPTY_CONTENT.
     */
    private fun twoOrThreeUserShareContent(ctx: Context, strResId:Int):SpannableStringBuilder {
        val firstUser = userModels.getOrNull(0)?:return EMPTY_CONTENT
        val secondUser = userModels.getOrNull(1)?:return EMPTY_CONTENT
        return MessageContentBuilder()
                .appendBuilder(SpanContainer.userNameContainer(firstUser.userName, firstUser.userId, type))
                .appendBuilder(SpanContainer.userNameContainer(secondUser.userName, secondUser.userId, type))
                .appendBuilder(SpanContainer.songNameContainer(recordingName, recordingId, type))
                .appendBuilder(SpanContainer.timestampContainer(timestamp))
                .strRes(strResId)
                .build(ctx, "sm_userAnameA", "sm_userBnameB", "sm_song_name", "sm_update_time")
    }

    private fun moreThanThreeUserShareContent(ctx: Context):SpannableStringBuilder {
        val firstUser = userModels.getOrNull(0)?:return EMPTY_CONTENT
        val secondUser = userModels.getOrNull(1)?:return EMPTY_CONTENT
        // This branch is reached by counts above 3 and also by negative counts, since the else arm
        // catches both; negative counts are raised to 4. Example: num 7 gives realUserNum 5, and
        // num -1 becomes 4 and gives 2. The raise writes back to the field, so later calls see 4.
        if (totalUserNum < 4) totalUserNum = 4
        val realUserNum = totalUserNum - 2
        return MessageContentBuilder()
                .appendBuilder(SpanContainer.userNameContainer(firstUser.userName, firstUser.userId, type))
                .appendBuilder(SpanContainer.userNameContainer(secondUser.userName, secondUser.userId, type))
                .appendBuilder(SpanContainer.numContainer(realUserNum))
                .appendBuilder(SpanContainer.songNameContainer(recordingName, recordingId, type))
                .appendBuilder(SpanContainer.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_type_be_reposted_multiply_more_than_three)
                .build(ctx, "sm_userAnameA", "sm_userBnameB", "sm_num", "sm_song_name", "sm_update_time")
    }

}
