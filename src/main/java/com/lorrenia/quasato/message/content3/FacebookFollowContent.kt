/*
 * Builds the text for a follow suggestion that pairs a recommended entry with a user. The user
 * comes from the bean's user list and the recommended entry from its object list. Both lists must
 * have a first element, or the result is EMPTY_CONTENT. The recommended entry is appended first,
 * under the userA key, and the user second, under the userB key, so the variable names follow the
 * template slots rather than the order of the lists.
 */
package com.lorrenia.quasato.message.content3

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageObjectBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer
import com.lorrenia.quasato.message.content.base.BaseMessageContent

class FacebookFollowContent : BaseMessageContent() {

    companion object {
        // FB关注
        const val TYPE = 9
    }

    @JvmField val legoIndex = BaseMessageContent.ID_PROVIDER.getAndIncrement();
    @JvmField var userModels:List<MessageUserBean>? = null
    @JvmField var recommendUserModels:List<MessageObjectBean>? = null
    @JvmField var isFollow:Boolean = false

    override val type: Int
        get() = TYPE

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        recommendUserModels = messageBean.messageObjectBeanList
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // userB is checked before userA. A missing user entry returns EMPTY_CONTENT even when a
        // recommendation exists.
        val userB = userModels.getOrNull(0)?:return EMPTY_CONTENT
        val userA = recommendUserModels.getOrNull(0)?:return EMPTY_CONTENT
        return MessageContentBuilder()
                .appendBuilder(SpanContainer.userNameContainer(userA.objectName, "", type))
                .appendBuilder(SpanContainer.userNameContainer(userB.userName, userB.userId, type))
                .appendBuilder(SpanContainer.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_recommend_facebook_follow)
                .build(ctx, "sm_userAnameA", "sm_userBnameB", "sm_update_time")
    }

}
