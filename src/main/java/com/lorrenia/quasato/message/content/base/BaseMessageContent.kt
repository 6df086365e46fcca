/*
 * Root of the message content types: convertFromMessageBean copies the shared avatar and time from
 * a MessageItemBean, and getMessageContent builds the styled text once through the subclass's
 * buildMessageContent, then caches it.
 */
package com.lorrenia.quasato.message.content.base

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import java.util.concurrent.atomic.AtomicInteger

abstract class BaseMessageContent {
    /**
     * Filled on the first getMessageContent and never cleared, so field changes made later are not
     * reflected.
     */
    private var contentBuilder: SpannableStringBuilder? = null

    abstract val type: Int

    @JvmField
    var userAvatar: String = ""
    @JvmField
    var timestamp: Long = 0

    open fun convertFromMessageBean(messageBean: MessageItemBean) {
        // A null or empty profile picture falls back to the system-message icon URI.
        this.userAvatar = if (messageBean.profilePic.isNullOrEmpty()) {
            ICON_SYSTEM_MESSAGE_URI
        } else {
            messageBean.profilePic
        }
        this.timestamp = messageBean.updateTime
    }

    fun getMessageContent(ctx: Context): SpannableStringBuilder {
        if (contentBuilder == null) {
            contentBuilder = buildMessageContent(ctx)
        }
        return contentBuilder!!
    }

    internal abstract fun buildMessageContent(ctx: Context): SpannableStringBuilder

    companion object {
        /**
         * One instance is returned by subclasses whenever content cannot be built.
         */
        val EMPTY_CONTENT = SpannableStringBuilder("")
        val ICON_SYSTEM_MESSAGE_URI = ResourceUtils.getResourceUri(R.drawable.icon_system_message)!!
        val ID_PROVIDER = AtomicInteger(1)
    }
}
