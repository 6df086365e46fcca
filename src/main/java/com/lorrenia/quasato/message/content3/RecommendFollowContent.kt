/*
 * Formats a recommendation that names two recommended entries and one user, followed by the time.
 * The two recommended names come from indexes 0 and 1 of the object list, and the user comes from
 * index 0 of the user list. All three must exist. Conversion also copies the bean's follow flag,
 * which the text does not use.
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

class RecommendFollowContent : BaseMessageContent() {

    companion object {
        /**
         * Returned by type and passed to every name container this class builds.
         */
        const val TYPE = 8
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
        isFollow = messageBean.isFollowed
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // The checks run in the order A, B, C, and the first missing entry returns EMPTY_CONTENT.
        // For example, an object list with one element fails at userB even when a user is present.
        val userA = recommendUserModels.getOrNull(0)?:return EMPTY_CONTENT
        val userB = recommendUserModels.getOrNull(1)?:return EMPTY_CONTENT
        val userC = userModels.getOrNull(0)?:return EMPTY_CONTENT
        return MessageContentBuilder()
                .appendBuilder(SpanContainer.userNameContainer(userA.objectName, userA.objectId, type))
                .appendBuilder(SpanContainer.userNameContainer(userB.objectName, userB.objectId, type))
                .appendBuilder(SpanContainer.userNameContainer(userC.userName, userC.userId, type))
                .appendBuilder(SpanContainer.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_recommend_follow)
                .build(ctx, "sm_userAnameA", "sm_userBnameB", "sm_userCnameC", "sm_update_time")
    }

}
