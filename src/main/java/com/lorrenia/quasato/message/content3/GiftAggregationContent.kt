/*
 * Produces the message text for gifts grouped on one recording: the first sender's name, the song
 * name tied to its recording id, and the time. convertFromMessageBean copies the users, gifts,
 * song name and recording id from the bean. buildMessageContent reads all of these except the gift
 * list. Because this class extends BaseMessageContent and not RecordingMessageContent, it declares
 * its own recordingId field.
 */
package com.lorrenia.quasato.message.content3

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageGiftBean
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer
import com.lorrenia.quasato.message.content.base.BaseMessageContent

class GiftAggregationContent : BaseMessageContent() {

    companion object {
        // 送礼聚合
        const val TYPE = 18
    }

    @JvmField val legoIndex = BaseMessageContent.ID_PROVIDER.getAndIncrement();
    @JvmField var giftModels:List<MessageGiftBean>? = null
    @JvmField var userModels:List<MessageUserBean>? = null
    /**
     * Both strings stay empty until convertFromMessageBean overwrites them with the bean's values.
     */
    @JvmField var songName:String = ""
    @JvmField var recordingId:String = ""

    override val type: Int
        get() = TYPE

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        giftModels = messageBean.giftList
        songName = messageBean.songName
        recordingId = messageBean.recId
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Only the first sender is named, even when the list holds several. With no first entry,
        // EMPTY_CONTENT is returned.
        val firstUser = userModels.getOrNull(0)?:return EMPTY_CONTENT
        return MessageContentBuilder()
                .appendBuilder(SpanContainer.userNameContainer(firstUser.userName, firstUser.userId, type))
                .appendBuilder(SpanContainer.songNameContainer(songName, recordingId, type))
                .appendBuilder(SpanContainer.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_received_gift_aggregation)
                .build(ctx, "sm_user_name", "sm_song_name", "sm_update_time")
    }

}
