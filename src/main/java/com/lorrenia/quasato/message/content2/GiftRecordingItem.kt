/*
 * Builds the display line for a gift-on-recording message. Conversion copies the recording name,
 * the first object id and picture, the gift list and the users from the bean. buildMessageContent
 * then joins two user names, the recording name and the timestamp through MessageContentBuilder.
 * Content is built only when at least two users are present; otherwise EMPTY_CONTENT is returned.
 */
package com.lorrenia.quasato.message.content2

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageGiftBean
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.base.RecordingMessageContent

class GiftRecordingItem : RecordingMessageContent() {

    @JvmField
    var giftInfoModels: List<MessageGiftBean>? = null

    @JvmField
    var userModels: List<MessageUserBean>? = null

    @JvmField
    val legoIndex = ID_PROVIDER.andIncrement

    @JvmField
    var recordingName: String = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        recordingName = messageBean.songName
        // Assigned after the super call, so the first object id and picture replace any
        // recordingId or recordingCover the base conversion set.
        recordingId = messageBean.objectIds.getOrNull(0)
        recordingCover = messageBean.objectPics.getOrNull(0)
        giftInfoModels = messageBean.giftList
        userModels = messageBean.messageUserBeanList
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        val user = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        // The second user is required too; a bean with a single user produces EMPTY_CONTENT.
        val followUser = userModels.getOrNull(1) ?: return EMPTY_CONTENT
        return MessageContentBuilder()
            .appendBuilder(MessageContentBuilder.SpanContainer.userNameContainer(user.userName, user.userId, type))
            .appendBuilder(MessageContentBuilder.SpanContainer.userNameContainer(followUser.userName, followUser.userId, type))
            .appendBuilder(MessageContentBuilder.SpanContainer.songNameContainer(recordingName, recordingId, type))
            .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
            .strRes(R.string.content_message_following_gift_single_cover)
            .build(
                ctx,
                "sm_user_name",
                "sm_userAnameA",
                "sm_song_name",
                "sm_update_time"
            )
    }

    /**
     * The same TYPE value is passed into each user and song container as their type argument.
     */
    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 10010
    }
}
