/*
 * Builds the new-follower line from a message bean. convertFromMessageBean keeps the user list and
 * the follow flag, and buildMessageContent fills the new-fans string with only the first user's
 * name and the timestamp. Unlike the recording messages, it extends BaseMessageContent, so no
 * recording name or id is involved.
 */
package com.lorrenia.quasato.message.content3

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.base.BaseMessageContent

class NewFansContent : BaseMessageContent() {

    override val type: Int
        get() = TYPE

    /**
     * Fixed for each instance: taken from ID_PROVIDER by getAndIncrement at construction.
     */
    @JvmField
    val legoIndex: Int = ID_PROVIDER.getAndIncrement()

    @JvmField
    var userModels: List<MessageUserBean>? = null

    /**
     * Copied from the bean's isFollowed; buildMessageContent does not read it.
     */
    @JvmField
    var isFollow: Boolean = false

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        isFollow = messageBean.isFollowed
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        val firstUser = userModels.getOrNull(0)
        // A missing first user gives EMPTY_CONTENT. Only two keys are passed, matching the two
        // appended containers in order.
        return if (firstUser != null) {
            MessageContentBuilder()
                    .appendBuilder(MessageContentBuilder.SpanContainer.userNameContainer(firstUser.userName, firstUser.userId, type))
                    .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
                    .strRes(R.string.content_message_you_new_fans)
                    .build(ctx, "sm_user_name", "sm_update_time")
        } else {
            EMPTY_CONTENT
        }
    }

    companion object {
        const val TYPE = 20
    }
}
