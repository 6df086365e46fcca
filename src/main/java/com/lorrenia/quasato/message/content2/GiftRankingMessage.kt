/*
 * Builds the display text for message type 10014 from the first user in the bean and a ranking
 * number. A rank of 15 or below selects one string resource, and any higher rank selects another.
 * The rank is formatted by MessageViewUtils.toDisplayCount. convertFromMessageBean must run first
 * to fill rankingNum and userModels.
 */
package com.lorrenia.quasato.message.content2

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.notice.MessageViewUtils

/**
 * 消息 - 恭喜我进入xx榜单
 */
class GiftRankingMessage : BaseMessageContent() {

    /**
     * Starts at 100 but is replaced by the bean's num during conversion.
     */
    internal var rankingNum: Int? = 100 // 榜单排名
    internal var userModels: List<MessageUserBean>? = null
    override val type: Int
        get() = TYPE

    /**
     * Taken from ID_PROVIDER.getAndIncrement once per constructed instance.
     */
    val legoIndex = ID_PROVIDER.getAndIncrement()

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        // The base conversion runs before the rank and user list are copied.
        super.convertFromMessageBean(messageBean)
        this.rankingNum = messageBean.num
        this.userModels = messageBean.messageUserBeanList
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // A null rank returns EMPTY_CONTENT before the user list is looked at; the !! uses further
        // down depend on this check.
        if (rankingNum == null) return EMPTY_CONTENT
        return userModels?.getOrNull(0)?.let { userA ->
            val topStr =
                if (rankingNum!! <= 15)
                    R.string.content_message_following_enter_gift_ranking_top_fifteen
                else
                    R.string.content_message_following_enter_gift_ranking_below_fifteen
            // Appends the user name, the formatted rank and the timestamp in the order of the
            // three placeholder names passed to build.
            MessageContentBuilder()
                .appendBuilder(
                    SpanContainer.userNameContainer(
                        userA.userName,
                        userA.userId,
                        type
                    )
                )
                .appendBuilder(SpanContainer.numContainer(MessageViewUtils.toDisplayCount(this.rankingNum!!)))
                .appendBuilder(SpanContainer.timestampContainer(timestamp))
                .strRes(topStr)
                .build(ctx, "sm_user_name", "sm_song_name", "sm_update_time")
        } ?: EMPTY_CONTENT
    }

    companion object {
        const val TYPE = 10014
    }
}
