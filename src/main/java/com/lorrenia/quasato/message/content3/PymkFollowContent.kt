/*
 * Builds a follow-recommendation line naming one user, with the message time. Conversion copies
 * the user list and the follow flag from the bean. Building uses only the first user and the
 * timestamp, so isFollow has no effect on the text.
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

class PymkFollowContent : BaseMessageContent() {

    companion object {
        // 推荐关注
        const val TYPE = 10
    }

    @JvmField val legoIndex = BaseMessageContent.ID_PROVIDER.getAndIncrement();
    @JvmField var userModels:List<MessageUserBean>? = null
    @JvmField var isFollow:Boolean = false

    override val type: Int
        get() = TYPE

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        isFollow = messageBean.isFollowed
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // With no first user, EMPTY_CONTENT is returned. Otherwise the two appended containers
        // line up with the two keys given to build.
        val userA = userModels.getOrNull(0)?:return EMPTY_CONTENT
        return MessageContentBuilder()
                .appendBuilder(SpanContainer.userNameContainer(userA.userName, userA.userId, type))
                .appendBuilder(SpanContainer.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_recommend_pymk_follow_v2)
                .build(ctx, "sm_user_name", "sm_update_time")
    }

}
