/*
 * Builds the text for a new fan. convertFromMessageBean stores the bean's users and follow flag.
 * buildMessageContent fills the new-fans template with the first user's name, linked by user id
 * and type, and the timestamp. It returns EMPTY_CONTENT when there is no user at index 0.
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

class NewFansContent2 : BaseMessageContent() {

    companion object {
        const val TYPE = 1
    }

    override val type: Int
        get() = TYPE

    var userModels: List<MessageUserBean>? = null

    /**
     * Copied from the bean's isFollowed during conversion; false until then.
     */
    var isFollow: Boolean = false

    val legoIndex = ID_PROVIDER.getAndIncrement()

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        isFollow = messageBean.isFollowed
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Only the first user is used, even if the bean lists more.
        val ownerUser = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        return MessageContentBuilder()
                .appendBuilder(SpanContainer.userNameContainer(ownerUser.userName, userId = ownerUser.userId, type = type))
                .appendBuilder(SpanContainer.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_new_fans)
                .build(ctx, "sm_user_name", "sm_update_time")
    }

}
