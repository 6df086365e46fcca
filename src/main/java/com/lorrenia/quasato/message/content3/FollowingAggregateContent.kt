/*
 * Builds the notification text for several users following you at once. convertFromMessageBean
 * must run first: it copies the user list and total count from the bean. buildMessageContent then
 * picks a string template by that count and fills it through MessageContentBuilder with the first
 * two user names, an optional "more" number and the timestamp. A count of 0 or 1 gives
 * EMPTY_CONTENT. So does a list without two users.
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

class FollowingAggregateContent : BaseMessageContent() {

    companion object {
        /**
         * Type code returned by `type` and also passed to every user-name span this class builds.
         */
        const val TYPE = 20
    }

    override val type: Int
        get() = TYPE

    /**
     * Only indexes 0 and 1 are ever read; the list may be shorter than totalUserNum.
     */
    var userModels: List<MessageUserBean>? = null

    /**
     * Taken once per instance at construction from ID_PROVIDER.getAndIncrement(); nothing in this
     * class reads it afterwards.
     */
    val legoIndex = ID_PROVIDER.getAndIncrement()

    /**
     * Total follower count from the bean; it selects the template, not the list size.
     */
    var totalUserNum: Int = 0

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        totalUserNum = messageBean.num
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Counts 2 and 3 share one builder and differ only in template. Every other count,
        // including negatives, falls to the else branch.
        return when (totalUserNum) {
            0 -> EMPTY_CONTENT
            1 -> EMPTY_CONTENT
            2 -> buildTwoUserContent(ctx, R.string.content_message_you_following_aggregation_two)
            3 -> buildTwoUserContent(ctx, R.string.content_message_you_following_aggregation_three)
            else -> buildMoreThanThreeUserContent(ctx)
        }
    }

    /**
     * Both users must be present, or the result is EMPTY_CONTENT. The keys given to build are
     * listed in the same order as the containers are appended.
     */
    private fun buildTwoUserContent(ctx: Context, strId: Int): SpannableStringBuilder {
        val userOne = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        val userTwo = userModels.getOrNull(1) ?: return EMPTY_CONTENT
        return MessageContentBuilder()
                .appendBuilder(SpanContainer.userNameContainer(userOne.userName, userId = userOne.userId, type = type))
                .appendBuilder(SpanContainer.userNameContainer(userTwo.userName, userId = userTwo.userId, type = type))
                .appendBuilder(SpanContainer.timestampContainer(timestamp))
                .strRes(strId)
                .build(ctx, "sm_userAnameA", "sm_userBnameB", "sm_update_time")
    }

    private fun buildMoreThanThreeUserContent(ctx: Context): SpannableStringBuilder {
        val userOne = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        val userTwo = userModels.getOrNull(1) ?: return EMPTY_CONTENT
        // Only a negative count reaches here below 4. It is raised to 4 and written back to the
        // field, so moreNum is at least 2. With a count of 7, two users are named and moreNum is
        // 5.
        if (totalUserNum < 4) totalUserNum = 4
        val moreNum = totalUserNum - 2
        return MessageContentBuilder()
                .appendBuilder(SpanContainer.userNameContainer(userOne.userName, userId = userOne.userId, type = type))
                .appendBuilder(SpanContainer.userNameContainer(userTwo.userName, userId = userTwo.userId, type = type))
                .appendBuilder(SpanContainer.numContainer(moreNum))
                .appendBuilder(SpanContainer.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_following_aggregation)
                .build(ctx, "sm_userAnameA", "sm_userBnameB", "sm_num", "sm_update_time")
    }
}
