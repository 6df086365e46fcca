/*
 * Renders a received-gift notice for a recording: who sent it, how many, which gift, and when.
 * Conversion copies the sender list, the gift name and the count from the bean. Building needs at
 * least one sender.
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

class GiftContent : RecordingMessageContent() {

    companion object {
        // 收到礼物
        const val TYPE = 15
    }

    @JvmField val legoIndex = BaseMessageContent.ID_PROVIDER.getAndIncrement();
    @JvmField var userModels:List<MessageUserBean>? = null
    @JvmField var giftName:String = ""
    /**
     * Inferred as Int from its zero default. It is passed to numContainer unchanged, with no check
     * for zero or negative values.
     */
    @JvmField var giftNum = 0

    override val type: Int
        get() = TYPE

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        giftName = messageBean.giftName
        giftNum = messageBean.giftNum
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        val firstUser = userModels.getOrNull(0)?:return EMPTY_CONTENT
        // The four containers follow the order of the four keys in build: name, count, gift name,
        // time. giftName goes through the plain container, so unlike the user name it is given no
        // id or type.
        return MessageContentBuilder()
                .appendBuilder(SpanContainer.userNameContainer(firstUser.userName, firstUser.userId, type))
                .appendBuilder(SpanContainer.numContainer(giftNum))
                .appendBuilder(SpanContainer.normalContainer(giftName))
                .appendBuilder(SpanContainer.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_received_gift)
                .build(ctx, "sm_user_name", "sm_gift_num", "sm_gift_name", "sm_update_time")
    }

}
