/*
 * Builds a relive-share line that names two users and shows a count and the time.
 * convertFromMessageBean stores the user list and the bean's num, and buildMessageContent reads
 * the first two list entries. It must therefore run after the conversion.
 */
package com.lorrenia.quasato.message.content3

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.base.RecordingMessageContent

class ReliveShareContent : RecordingMessageContent() {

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
     * Copied from the bean's num and shown through numContainer; it stays 0 until conversion.
     */
    @JvmField
    var coverNum: Int = 0

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        coverNum = messageBean.num
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Both of the first two users are needed; otherwise the content stays empty
        val firstUser = userModels.getOrNull(0)
        return if (firstUser != null) {
            val secondUser = userModels.getOrNull(1)
            // For example, a list with one user returns EMPTY_CONTENT, while a list of three users
            // shows only the first two.
            if (secondUser != null) {
                // The four containers (first user, second user, count, timestamp) line up in order
                // with the four keys passed to build.
                MessageContentBuilder()
                        .appendBuilder(MessageContentBuilder.SpanContainer.userNameContainer(firstUser.userName, firstUser.userId, type))
                        .appendBuilder(MessageContentBuilder.SpanContainer.userNameContainer(secondUser.userName, secondUser.userId, type))
                        .appendBuilder(MessageContentBuilder.SpanContainer.numContainer(coverNum))
                        .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
                        .strRes(R.string.content_message_you_relive_share_v2)
                        .build(ctx, "sm_user_name", "sm_userAnameA", "sm_num", "sm_update_time")
            } else {
                EMPTY_CONTENT
            }
        } else {
            EMPTY_CONTENT
        }
    }

    companion object {
        const val TYPE = 12
    }
}
