/*
 * Stateless chat helpers: they map conversation types to and from the strings "chat" and
 * "group_invite", build keys that identify a conversation, turn message contents into one-line
 * summaries, format durations, and route to profile, recording, image and settings screens. The
 * only state is two text colours, which are read once and become the defaults for buildLinkText.
 * The key builders chain together: conversationKeyFromType parses the type string, conversationKey
 * unpacks a Conversation, and both end in buildConversationKey.
 */
package com.lorrenia.chatlib.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.message.CustomShareMessage
import com.lorrenia.chatlib.bean.message.InviteCollabMessage
import com.lorrenia.chatlib.bean.message.PostShareMessage
import com.lorrenia.chatlib.bean.message.SharePostMessage
import com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceMessageModel
import com.lorrenia.chatlib.voice.VoicePlayer
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.chatinterfacelib.UserIdEncoder
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.user.model.UserModel
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.ImageMessage
import io.rong.message.InformationNotificationMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage
import java.util.Formatter
import java.util.Locale

object ChatHelper {

    /**
     * Bracketed labels taken from resources; each one is rebuilt on every call, so the current
     * resource string is used.
     */
    private fun photoLabel() = SpannableStringBuilder("[").append(ResourceUtils.getString(R.string.chatlib_privatemessage_chatlist_content_photo)).append("]").toString()

    private fun audioLabel() = SpannableStringBuilder("[").append(ResourceUtils.getString(R.string.chatlib_privatemessage_chatlist_content_audio)).append("]").toString()

    private fun linkLabel() = SpannableStringBuilder("[").append(ResourceUtils.getString(R.string.chatlib_privatemessage_chatlist_content_link)).append("]").toString()

    private fun collabLabel() = SpannableStringBuilder("[").append(ResourceUtils.getString(R.string.chatlib_privatemessage_chatlist_content_collab)).append("]").toString()

    /**
     * Looks the splash activity up by name at runtime and returns null, after printing the stack
     * trace, if that class is not present.
     */
    fun getSplashActivityClass(): Class<*>? {
        var splashClass: Class<*>? = null
        try {
            splashClass = Class.forName("com.lorrenia.quasato.activity.SplashActivity")
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        return splashClass
    }

    /**
     * Only PRIVATE and GROUP have a string form; null and every other type give an empty string.
     */
    fun conversationTypeToString(type: Conversation.ConversationType?): String {
        var conversationType = ""
        if (type != null){
            when(type){
                Conversation.ConversationType.PRIVATE -> conversationType = "chat"
                Conversation.ConversationType.GROUP -> conversationType = "group_invite"
                else -> {}
            }
        }
        return conversationType
    }

    /**
     * The inverse of conversationTypeToString, except that any unrecognised string falls back to
     * PRIVATE instead of failing.
     */
    fun stringToConversationType(type: String): Conversation.ConversationType{
        var conversationType = Conversation.ConversationType.PRIVATE
        when(type){
            "chat" -> conversationType = Conversation.ConversationType.PRIVATE
            "group_invite" -> conversationType = Conversation.ConversationType.GROUP
        }
        return conversationType
    }

    /**
     * Returns the conversation partner: the sender for a private message, the group's target id
     * for a group message, and null for a null message or any other type.
     */
    fun getTargetIdFromMessage(message: Message?): String? {
        var targetId: String? = null
        val conversationType = message?.conversationType
        if (Conversation.ConversationType.PRIVATE == conversationType) {
            targetId = message?.senderUserId
        } else if (Conversation.ConversationType.GROUP == conversationType) {
            targetId = message?.targetId
        }
        return targetId
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds and drops the remainder; for
     * example, 3,725,000 ms is 3725 s, which is 1 h 2 min 5 s and gives "1:02:05", while 65,000 ms
     * has no hours and gives "1:05".
     */
    fun formatDuration(timeMs: Int): String {
        val formatBuilder = StringBuilder()
        val formatter = Formatter(formatBuilder, Locale.getDefault())
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        formatBuilder.setLength(0)
        return if (hours > 0) formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() else formatter.format("%d:%02d", minutes, seconds).toString()
    }

    /**
     * The checks run in order and the first matching type wins: text and notification messages
     * show their own text (empty when null), media and share types show a bracketed label, and any
     * other type shows the unsupported-message string.
     */
    fun getMessageSummary(content: MessageContent?): String {
        return when {
            content == null -> ""
            content is TextMessage -> content.content ?: ""
            content is ImageMessage -> photoLabel()
            content is VoiceMessage -> audioLabel()
            content is SharePostMessage -> linkLabel()
            content is InviteCollabMessage -> collabLabel()
            content is InformationNotificationMessage -> content.message ?: ""
            content is CustomShareMessage -> linkLabel()
            content is PostShareMessage -> linkLabel()
            else -> ResourceUtils.getString(R.string.chatlib_chatbox_unsupported)
        }
    }

    /**
     * A null or empty draft returns null; otherwise the result is the coloured bracketed draft tag
     * followed by the draft text.
     */
    fun buildDraftText(draftContent: String?): CharSequence? {
        if (draftContent.isNullOrEmpty()) {
            return null
        }
        val tag = "[${ResourceUtils.getString(R.string.chatlib_draft)}]"
        val draftText = StringUtils.buildColoredText(tag, tag, R.color.chatlib_draft_color)
        draftText.append(draftContent)
        return draftText
    }

    /**
     * Produces "name:summary"; when the content carries no user info, the name is empty and the
     * result starts with the colon.
     */
    fun getSenderPrefixedSummary(content: MessageContent?): String {
        if (content == null) return ""
        val senderName = content.userInfo?.name ?: ""
        val summary = getMessageSummary(content)
        return "$senderName:$summary"
    }

    /**
     * Compares by file path against the one shared VoicePlayer, so two models with the same path
     * count as the same voice.
     */
    fun isSameVoiceModel(model: VoiceMessageModel): Boolean {
        return model.path == VoicePlayer.getInstance().currentPath
    }

    fun isVoiceModelPlaying(model: VoiceMessageModel): Boolean {
        return isSameVoiceModel(model) && VoicePlayer.getInstance().isPlaying
    }

    /**
     * Decodes the IM id back to the user id before opening that user's profile link.
     */
    fun openChatWithImId(context: Context, imId: String) {
        openChatWithUserId(context, UserIdEncoder.decodeUserId(imId))
    }

    fun openChatWithUserId(context: Context, userId: String) {
        val link = DeepLinks.profileInfo(userId)
        UrlRouter.openUrl(context, link)
    }

    fun openUri(context: Context?, uri: Uri?) {
        if (context != null && uri != null) {
            AppRouter.launchImageViewer(context, uri)
        }
    }

    /**
     * Builds the system app-details settings intent with a "package" URI naming this app, which
     * opens this app's own settings page.
     */
    fun openAppSettings(context: Context) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        context.startActivity(intent)
    }

    /**
     * A null model gives null; missing user and IM ids become empty strings, and the other fields
     * are copied as they are.
     */
    fun toChatUserBean(model: UserModel?): ChatUserBean? {
        return if (model == null) {
            null
        } else {
            ChatUserBean().also {
                it.id = model.userID ?: ""
                it.isFollow = model.isFollowed
                it.imId = model.imUserID ?: ""
                it.isVerified = model.isBlueVerify
                it.verifiedInfo = model.verifiedInfo
                it.profileImage = model.avatar
                it.signature = model.signature
                it.stageName = model.stageName
            }
        }
    }

    fun openRecording(context: Context, recordingId: String) {
        val uri = DeepLinks.builder.playRecording(recordingId)
        UrlRouter.openUrl(context, uri)
    }

    /**
     * Unlike openRecording, which builds a playback link, this routes the same id to the
     * join-collab link.
     */
    fun openRecordingPage(context: Context, recordingId: String) {
        val uri = DeepLinks.builder.joinCollab(recordingId)
        UrlRouter.openUrl(context, uri)
    }

    /**
     * Resolved once, when ChatHelper is first used.
     */
    private val normalTextColor = ResourceUtils.getColor(R.color.tag_normal_text)

    private val pressedTextColor = ResourceUtils.getColor(R.color.tag_pressed_text)

    /**
     * Returns null unless both the source and the context are present; otherwise AppRouter turns
     * the hash and at tags in the source into spans coloured with the given normal and pressed
     * colours.
     */
    fun buildLinkText(context: Context?, source: String?, normalColor: Int = normalTextColor,
    pressedColor: Int = pressedTextColor): SpannableStringBuilder? {
        return if (source != null && context != null) {
            AppRouter.replaceHashAtTagToSpanText(source, context, normalColor, pressedColor)
        } else {
            null
        }
    }

    fun conversationKey(conversation: Conversation?): String {
        if (conversation == null) return ""
        val type = conversation.conversationType
        val targetId = conversation.targetId
        return buildConversationKey(type, targetId)
    }

    /**
     * The key is the type's name with the target id appended directly; a null type or an empty
     * target id gives an empty key, so all such conversations share that same key.
     */
    fun buildConversationKey(type: Conversation.ConversationType?, targetId: String): String {
        if (type == null || TextUtils.isEmpty(targetId)) return ""
        return type.getName() + targetId
    }

    /**
     * A null or empty type string gives an empty key, while an unknown non-empty string becomes
     * PRIVATE through stringToConversationType and so yields a private-chat key for the target id.
     */
    fun conversationKeyFromType(type: String?, targetId: String): String {
        if (type.isNullOrEmpty()) return ""
        val conversationType = stringToConversationType(type)
        return buildConversationKey(conversationType, targetId)
    }

}
