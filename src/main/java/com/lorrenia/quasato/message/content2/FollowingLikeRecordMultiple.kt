/*
 * Builds the display text for a message that names one user and a count, drawn from a converted
 * message item. convertFromMessageBean stores the bean's num and its user and object lists.
 * buildMessageContent fills a three-placeholder template with the first user's name, that count
 * and the inherited timestamp. When there is no first user, it returns EMPTY_CONTENT.
 */
package com.lorrenia.quasato.message.content2

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageObjectBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer.Companion.numContainer
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer.Companion.timestampContainer
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer.Companion.userNameContainer
import com.lorrenia.quasato.message.content.base.BaseMessageContent

/**
 * 关注的人点赞了N首歌声的消息
 */
class FollowingLikeRecordMultiple : BaseMessageContent() {

    var recordingInfoModels: List<MessageObjectBean>? = null
    var userModels: List<MessageUserBean>? = null

    /**
     * Each instance takes ID_PROVIDER's current value through getAndIncrement and advances it for
     * the next one.
     */
    val legoIndex = ID_PROVIDER.andIncrement
    /**
     * The initial 2 holds only until conversion, which overwrites it with messageBean.num, even
     * when that is null.
     */
    var recordingNum: Int? = 2

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        recordingNum = messageBean.num
        userModels = messageBean.messageUserBeanList
        recordingInfoModels = messageBean.messageObjectBeanList
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // A missing first user ends the build early with EMPTY_CONTENT.
        val userBean = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        // The order of appended containers matches the key order given to build below.
        return MessageContentBuilder()
                .appendBuilder(userNameContainer(userBean.userName, userBean.userId, type))
                .appendBuilder(numContainer(recordingNum))
                .appendBuilder(timestampContainer(timestamp))
                .strRes(R.string.content_message_following_like_record_multiply)
                .build(ctx,
                        "sm_user_name",
                        "sm_num",
                        "sm_update_time")
    }

    override val type: Int get() = TYPE

    companion object {
        /**
         * The setter is private to the companion, so outside code can read TYPE but cannot change
         * it; type reads it on each access.
         */
        var TYPE = 10002
            private set
    }
}
