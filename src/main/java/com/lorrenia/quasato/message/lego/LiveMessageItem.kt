/*
 * Holds a message reporting type 1002 whose fields convertFromMessageBean copies from a
 * MessageItemBean, and which buildMessageContent renders as unstyled text.
 */
package com.lorrenia.quasato.message.lego

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent

class LiveMessageItem : BaseMessageContent() {
    var isRecordLog = false

    @JvmField
    var userModels: List<MessageUserBean>? = null

    @JvmField
    var legoIndex: String = "live"

    @JvmField
    var actionUrl: String = ""

    @JvmField
    var content: String = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        // Built from the first user id and the values held before this update
        legoIndex = "${messageBean.userIds.getOrNull(0) ?: ""} $actionUrl $content"
        // These are set after legoIndex, so only the next conversion sees them; a first call with
        // user id 42 and empty url and text gives "42  ".
        userModels = messageBean.messageUserBeanList
        actionUrl = messageBean.redirectUrl
        content = messageBean.text
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Wraps the text stored by the last conversion with no spans; before any conversion it is
        // empty, and ctx is not read.
        return SpannableStringBuilder(content)
    }

    override val type: Int get() {
        return 1002
    }
}
