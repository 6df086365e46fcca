/*
 * Builds the display text for a message that involves two users and one recording.
 * convertFromMessageBean copies the song name and the lists, and also fills the inherited
 * recordingCover and recordingId from the first object. buildMessageContent needs both users and
 * places them, the song name, that recordingId and the timestamp into a four-placeholder template.
 * With fewer than two users, it returns EMPTY_CONTENT.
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
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer.Companion.songNameContainer
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer.Companion.timestampContainer
import com.lorrenia.quasato.message.content.MessageContentBuilder.SpanContainer.Companion.userNameContainer
import com.lorrenia.quasato.message.content.base.RecordingMessageContent

/**
 * 关注的人点赞歌声的消息，包含两个用户和歌名
 */
class FollowingLikeRecordPair : RecordingMessageContent() {

    var userModels: List<MessageUserBean>? = null
    var objectList: List<MessageObjectBean>? = null

    val legoIndex = ID_PROVIDER.andIncrement
    /**
     * Starts as an empty string but takes messageBean.songName on conversion, which may be null.
     */
    var recordingName: String? = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        // The inherited conversion runs first, so the recordingCover and recordingId assignments
        // below override whatever it set.
        super.convertFromMessageBean(messageBean)
        recordingName = messageBean.songName
        userModels = messageBean.messageUserBeanList
        objectList = messageBean.messageObjectBeanList
        // Both values come from the first object only; when getOrNull yields nothing, the safe
        // call leaves them null.
        recordingCover = objectList.getOrNull(0)?.objectPic
        recordingId = objectList.getOrNull(0)?.objectId
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Both users are required: either one missing makes the whole message EMPTY_CONTENT rather
        // than showing a single name.
        val userA = userModels.getOrNull(0) ?: return EMPTY_CONTENT
        val userB = userModels.getOrNull(1) ?: return EMPTY_CONTENT

        // The second user is bound to the key sm_userAnameA, and the song container carries the
        // recordingId set during conversion.
        return MessageContentBuilder()
                .appendBuilder(userNameContainer(userA.userName, userA.userId, type))
                .appendBuilder(userNameContainer(userB.userName, userB.userId, type))
                .appendBuilder(songNameContainer(recordingName, recordingId, type))
                .appendBuilder(timestampContainer(timestamp))
                .strRes(R.string.content_message_following_like_record)
                .build(ctx,
                        "sm_user_name",
                        "sm_userAnameA",
                        "sm_song_name",
                        "sm_update_time")
    }

    override val type: Int get() = TYPE

    companion object {
        var TYPE = 10002
            private set
    }
}
