/*
 * Turns a message item into the notice that an ask-voters round has started, and renders that
 * notice as styled text. convertFromMessageBean must run first. It copies the text, the recording
 * and song fields, the redirect link, and the first tagged object's id and name into fields.
 * buildMessageContent then reads content and the inherited timestamp to fill the string template.
 */
package com.lorrenia.quasato.message.content.ask

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.RecordingRankTagBean
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.MessageContentBuilder
import com.lorrenia.quasato.message.content.base.BaseMessageContent

/**
 * Ask voters 开始消息
 *
 * @property content 内容
 * @property recordingTagList 录音标签列表
 * @property songName 歌曲名
 * @property songId 歌曲id
 * @property recordingId 录音id
 * @property recordingCover 歌曲封面
 * @property userId 用户id
 * @property userName 用户名称
 * @property redirectUrl 跳转链接
 */
class AskVotersStartMessage : BaseMessageContent() {

    companion object {
        const val TYPE = 30001
    }

    /**
     * Computed once during construction, before any field below is assigned, so the later
     * conversion does not change it.
     */
    val index: Int = hashCode()
    var redirectUrl: String? = null
    var content: String? = null
    var recordingTagList: List<RecordingRankTagBean>? = null
    var recordingId: String? = null
    var recordingCover: String? = null
    var songName: String? = null
    var songId: String? = null
    var userId: String? = null
    var userName: String? = null
    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        // The base conversion runs first, so the fixed avatar assigned on the next line is not
        // overwritten by it.
        super.convertFromMessageBean(messageBean)
        userAvatar = ResourceUtils.getResourceUri(R.drawable.ic_recording_rank_message_avatar)
        redirectUrl = messageBean.redirectUrl
        content = messageBean.text
        recordingTagList = messageBean.recordingRankTagBeanList
        recordingId = messageBean.recId
        recordingCover = messageBean.songPic
        songName = messageBean.songName
        songId = messageBean.songId

        // Both user fields come from the first entry of messageObjectBeanList and stay null when
        // that list is null.
        userId = messageBean.messageObjectBeanList?.getOrNull(0)?.objectId
        userName = messageBean.messageObjectBeanList?.getOrNull(0)?.objectName
    }

    override val type: Int get() {
        return TYPE
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // The keys are listed in the same order as the appended containers, one key per container:
        // content first, then the timestamp.
        return MessageContentBuilder()
            .appendBuilder(MessageContentBuilder.SpanContainer.normalContainer(content))
            .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
            .strRes(R.string.content_message_you_ask_voters_start)
            .build(ctx, "sm_text", "sm_update_time")
    }
}
