/*
 * Holds a follow notification copied from a message item: the user list, style, text, link, button
 * label, follow state, followed user id, and recording cover and id. Other code reads these
 * fields. buildMessageContent only wraps the plain text, with no template, user spans or
 * timestamp.
 */
package com.lorrenia.quasato.message.content.system

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent

class FollowUserMessage : BaseMessageContent() {

    companion object {
        const val TYPE = 100
    }

    val legoIndex = ID_PROVIDER.andIncrement
    var userModels: List<MessageUserBean>? = null
    /**
     * Stays 1 until convertFromMessageBean copies the item's styleType.
     */
    var styleType: Int = 1
    var content: String? = ""
    var actionUrl: String? = ""
    var buttonValue: String? = ""
    var isFollowed: Boolean? = false
    var followUserId: String? = ""
    var recordingCover: String? = ""
    var recordingId: String? = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        styleType = messageBean.styleType
        userModels = messageBean.messageUserBeanList
        content = messageBean.text
        actionUrl = messageBean.redirectUrl
        // Unlike the other fields, these values are copied unchanged, so they take whatever the
        // item holds, including null where the bean allows it.
        this.buttonValue = messageBean.buttonValue
        this.isFollowed = messageBean.isFollowed
        this.followUserId = messageBean.followUserId
        this.recordingCover = messageBean.songPic
        this.recordingId = messageBean.recId
    }

    override val type: Int get() {
        return TYPE
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // No spans or timestamp are added here; the text is wrapped exactly as received.
        return SpannableStringBuilder(content)
    }
}
