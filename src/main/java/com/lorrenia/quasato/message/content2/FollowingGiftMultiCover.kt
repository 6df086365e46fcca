/*
 * Turns a converted message item into styled display text built from a string-resource template
 * with three placeholders. convertFromMessageBean copies the bean's lists and the count of object
 * ids into fields. buildMessageContent later reads the first user, that count and the inherited
 * timestamp. Conversion has to run before building, because until then the user list is null and
 * the result is EMPTY_CONTENT.
 */
package com.lorrenia.quasato.message.content2

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageGiftBean
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageObjectBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer.Companion.numContainer
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer.Companion.timestampContainer
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer.Companion.userNameContainer
import com.lorrenia.quasato.message.content.base.BaseMessageContent

/**
 * 关注的人给N个作品送礼的消息
 */
class FollowingGiftMultiCover : BaseMessageContent() {

    var giftInfoModels: List<MessageGiftBean>? = null
    var recordingInfoModels: List<MessageObjectBean>? = null
    var userModels: List<MessageUserBean>? = null

    /**
     * Reads ID_PROVIDER through getAndIncrement, so each new instance takes the current value and
     * leaves the next value for the following instance.
     */
    val legoIndex = ID_PROVIDER.andIncrement
    /**
     * Starts at 0 but is replaced during conversion by the size of objectIds, for example 3 for
     * three ids, or null when objectIds is null.
     */
    var coverNum: Int? = 0

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        // The inherited conversion runs first, and this class then sets its own fields from the
        // same bean.
        super.convertFromMessageBean(messageBean)
        coverNum = messageBean.objectIds?.size
        giftInfoModels = messageBean.giftList
        userModels = messageBean.messageUserBeanList
        recordingInfoModels = messageBean.messageObjectBeanList
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Only the first user is shown; when getOrNull yields nothing, the whole message falls
        // back to EMPTY_CONTENT.
        val ownerUser = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        // Containers are appended in the same order as the placeholder keys passed to build: user
        // name, number, update time.
        return MessageContentBuilder()
                .appendBuilder(userNameContainer(ownerUser.userName, ownerUser.userId, type))
                .appendBuilder(numContainer(coverNum))
                .appendBuilder(timestampContainer(timestamp))
                .strRes(R.string.content_message_following_gift_multi_cover)
                .build(ctx,
                        "sm_user_name",
                        "sm_num",
                        "sm_update_time")
    }

    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 10010
    }
}
