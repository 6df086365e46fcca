/*
 * Builds the display text for message type 10003, where one user follows one or more others.
 * convertFromMessageBean copies a count, the acting users and the followed objects from the bean.
 * buildMessageContent then uses the count to pick one of three builders: one followed name, two
 * followed names, or two names plus an "others" phrase. Every builder takes the actor from
 * userModels[0] and the followed names from the first one or two objectModels entries. If any of
 * those entries is missing, the result is EMPTY_CONTENT.
 */
package com.lorrenia.quasato.message.content2

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageObjectBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer
import com.lorrenia.quasato.message.content.base.BaseMessageContent

class FollowUserMessage : BaseMessageContent() {

    /**
     * Total number of followed users as reported by the bean. It chooses the layout, not how many
     * names are read from objectModels.
     */
    internal var userNum: Int? = 0
    /**
     * Only index 0 is read, as the user who did the following.
     */
    internal var userModels: List<MessageUserBean>? = null
    /**
     * Indices 0 and 1 supply the followed names, so a count of 2 or more needs at least two
     * entries here to produce text.
     */
    internal var objectModels: List<MessageObjectBean>? = null
    override val type: Int
        get() = TYPE

    /**
     * Assigned once per instance at construction from ID_PROVIDER.getAndIncrement.
     */
    val legoIndex = ID_PROVIDER.getAndIncrement()

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        // The base conversion runs before the three fields below are copied.
        super.convertFromMessageBean(messageBean)
        this.userNum = messageBean.num
        this.userModels = messageBean.messageUserBeanList
        this.objectModels = messageBean.messageObjectBeanList
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Cases are tested top to bottom, so the null check comes before the !! on the else
        // branch.
        val content: SpannableStringBuilder = when {
            userNum == null -> EMPTY_CONTENT
            userNum == 1 -> followOneUserContent(ctx)
            userNum == 2 -> followTwoUserContent(ctx)
            // Three followed users: two are named and the third is covered by the singular "other
            // user" string.
            userNum == 3 -> {
                val otherStr = ResourceUtils.getString(R.string.content_message_following_other_user)
                followMoreThanTwoUserContent(ctx, otherStr)
            }
            else -> {
                // Every other non-null count lands here. Two users are named and the rest are
                // counted, so userNum 5 formats the plural string with 5 - 2 = 3.
                val otherStr = ResourceUtils.getString(R.string.content_message_following_other_users, userNum!! - 2)
                followMoreThanTwoUserContent(ctx, otherStr)
            }
        }
        return content
    }

    /**
     * Needs userModels[0] and objectModels[0]; if either is absent, the nested lets yield null and
     * the elvis operator returns EMPTY_CONTENT.
     */
    private fun followOneUserContent(ctx: Context): SpannableStringBuilder {
        return userModels?.getOrNull(0)?.let { userA ->
            objectModels?.getOrNull(0)?.let { userB ->
                MessageContentBuilder()
                    .appendBuilder(
                        SpanContainer.userNameContainer(
                            userA.userName,
                            userA.userId,
                            type
                        )
                    )
                    .appendBuilder(
                        SpanContainer.userNameContainer(
                            userB.objectName,
                            userB.objectId,
                            type
                        )
                    )
                    .appendBuilder(SpanContainer.timestampContainer(timestamp))
                    .strRes(R.string.content_message_following_follow_user)
                    .build(ctx, "sm_user_name", "sm_userAnameA", "sm_update_time")
            }
        } ?: EMPTY_CONTENT
    }

    /**
     * Reads objectModels[0] and objectModels[1] as the two followed names. A list with one entry
     * makes the innermost let skip, so the result is EMPTY_CONTENT.
     */
    private fun followTwoUserContent(ctx: Context): SpannableStringBuilder {
        return userModels?.getOrNull(0)?.let { userA ->
            objectModels?.getOrNull(0)?.let { userB ->
                objectModels?.getOrNull(1)?.let { userC ->
                    MessageContentBuilder()
                        .appendBuilder(
                            SpanContainer.userNameContainer(
                                userA.userName,
                                userA.userId,
                                type
                            )
                        )
                        .appendBuilder(
                            SpanContainer.userNameContainer(
                                userB.objectName,
                                userB.objectId,
                                type
                            )
                        )
                        .appendBuilder(
                            SpanContainer.userNameContainer(
                                userC.objectName,
                                userC.objectId,
                                type
                            )
                        )
                        .appendBuilder(SpanContainer.timestampContainer(timestamp))
                        .strRes(R.string.content_message_following_follow_user_multiply_two)
                        .build(ctx, "sm_user_name", "sm_userAnameA", "sm_userBnameB", "sm_update_time")
                }
            }
        } ?: EMPTY_CONTENT
    }

    /**
     * Same three names as followTwoUserContent, plus otherStr as a plain-text container. The five
     * containers follow the order of the five placeholder names given to build.
     */
    private fun followMoreThanTwoUserContent(ctx: Context, otherStr: String): SpannableStringBuilder {
        return userModels?.getOrNull(0)?.let { userA ->
            objectModels?.getOrNull(0)?.let { userB ->
                objectModels?.getOrNull(1)?.let { userC ->
                    MessageContentBuilder()
                        .appendBuilder(
                            SpanContainer.userNameContainer(
                                userA.userName,
                                userA.userId,
                                type
                            )
                        )
                        .appendBuilder(
                            SpanContainer.userNameContainer(
                                userB.objectName,
                                userB.objectId,
                                type
                            )
                        )
                        .appendBuilder(
                            SpanContainer.userNameContainer(
                                userC.objectName,
                                userC.objectId,
                                type
                            )
                        )
                        .appendBuilder(SpanContainer.normalContainer(otherStr))
                        .appendBuilder(SpanContainer.timestampContainer(timestamp))
                        .strRes(R.string.content_message_following_follow_user_multiply_more_than_two)
                        .build(ctx, "sm_user_name", "sm_userAnameA", "sm_userBnameB", "sm_text", "sm_update_time")
                }
            }
        } ?: EMPTY_CONTENT
    }

    companion object {
        val TYPE = 10003
    }
}
