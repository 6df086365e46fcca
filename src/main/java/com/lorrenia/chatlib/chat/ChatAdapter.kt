/*
 * Builds the chat list's adapter by registering one component per cell kind, grouped as connection
 * state, profile headers, notices, text, images, voice and recordings, and shares. The two
 * interaction callbacks passed in are its only inputs. The text one goes to the two text message
 * delegates. The resend one goes to the self-sent image, voice, recording and share-card
 * components, and SelfImageDelegate shows it being used to resend a failed message by its id.
 */
package com.lorrenia.chatlib.chat

import com.quavarex.lego.ComponentAdapter
import com.lorrenia.chatlib.chat.copy.ChatInteraction as CopyChatInteraction
import com.lorrenia.chatlib.chat.messages.UnsupportedMessageCell
import com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter
import com.lorrenia.chatlib.chat.group.UserProfileCell
import com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate
import com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate
import com.lorrenia.chatlib.chat.message.delegate.ChatInteraction
import com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate
import com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate
import com.lorrenia.chatlib.chat.notice.InfoMessageCell
import com.lorrenia.chatlib.chat.notice.NotificationMessageCell
import com.lorrenia.chatlib.chat.notice.TimeMessageCell
import com.lorrenia.chatlib.chat.recording.RecordingAdapter
import com.lorrenia.chatlib.chat.recording.SelfRecordingAdapter
import com.lorrenia.chatlib.chat.share.CustomShareCell
import com.lorrenia.chatlib.chat.share.PostShareCell
import com.lorrenia.chatlib.chat.share.ShareCardActivityDelegate
import com.lorrenia.chatlib.chat.share.ShareCardDelegate
import com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate
import com.lorrenia.chatlib.chat.voicecell.SelfVoiceDelegate
import com.lorrenia.chatlib.connection.ConnectionStateAdapter

class ChatAdapter (textCellInteraction: ChatInteraction, resendInteraction: CopyChatInteraction) : ComponentAdapter() {

    init {
        setDiffEnabled(true)
        setChangeTracking(true)

        // Components are added in a fixed order, and received and self-sent variants of each media
        // kind are separate components, each given only the interaction it needs.
        addComponent(ConnectionStateAdapter())
        // 顶部
        addComponent(UserProfileCell())
        addComponent(GroupProfileHeaderAdapter())
        // 系统消息
        addComponent(InfoMessageCell())
        addComponent(TimeMessageCell())
        // 文本
        addComponent(UnsupportedMessageCell())
        addComponent(NotificationMessageCell())
        addComponent(OtherMessageDelegate(textCellInteraction))
        addComponent(SelfMessageDelegate(textCellInteraction))
        // 图片
        addComponent(ReceivedImageDelegate())
        // Only self-sent cells get the resend callback; ReceivedImageDelegate takes none because
        // it has no failed-send state to act on.
        addComponent(SelfImageDelegate(resendInteraction))
        // 语音
        addComponent(ReceivedVoiceDelegate())
        addComponent(SelfVoiceDelegate(resendInteraction))
        addComponent(RecordingAdapter())
        addComponent(SelfRecordingAdapter(resendInteraction))
        // 分享
        addComponent(CustomShareCell())
        addComponent(ShareCardActivityDelegate(resendInteraction))
        addComponent(PostShareCell())
        addComponent(ShareCardDelegate(resendInteraction))
    }

}
