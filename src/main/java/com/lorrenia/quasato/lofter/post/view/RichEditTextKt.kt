/*
 * Extension helpers that insert plain text, topic tags and mention tags at the caret of a
 * RichEditText. The tag helpers add no leading marker when the character before the caret already
 * is one. They insert through insertText, then attach a click span from the marker to the end of
 * the inserted text, trailing space included.
 */
@file:JvmName("RichEditTextKt")

package com.lorrenia.quasato.lofter.post.view

import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.quasato.general.view.hashtag.AtTagSpan
import com.lorrenia.quasato.general.view.hashtag.TopicTagSpan
import com.lorrenia.quasato.general.view.hashtag.model.AtUserInfo

/**
 * 插入话题标签
 */
fun RichEditText.insertTopic(topicContent: String) {
    val selectionStart = selectionStart
    val editable = this.editableText
    val previousChar = editable.getOrNull(selectionStart - 1)
        val hasTopicMagicChar = previousChar == "#".getOrNull(0)
        val insertContent = if (hasTopicMagicChar) topicContent + "# " else "#" + topicContent + "# "
        this.insertText(insertContent)
        // Example: caret at 5 with '#' at 4 and topic "cat" inserts "cat# " and spans 4..10,
        // covering "#cat# ". selectionStart was read before insertion, so it still marks the
        // insertion point. The cast throws if the text is not a SpannableStringBuilder.
        val spanStartIndex = Math.max(if (hasTopicMagicChar) selectionStart - 1 else selectionStart, 0)
        StringUtils.setClickSpan(text as android.text.SpannableStringBuilder, spanStartIndex, selectionStart + insertContent.length, TopicTagSpan())
}

/**
 * 为选中的用户插入@某人信息
 */
fun RichEditText.insertMention(userName: String?, userId: String?) {
    // A missing name or id inserts nothing.
    if (userName == null || userId == null) {
        return
    }
        val selectionStart = selectionStart
        val editable = this.editableText
        val previousChar = editable.getOrNull(selectionStart - 1)
        val hasTopicMagicChar = previousChar == "@".getOrNull(0)
        val insertContent = if (hasTopicMagicChar) userName + " " else "@" + userName + " "
        this.insertText(insertContent)
        val spanStartIndex = Math.max(if (hasTopicMagicChar) selectionStart - 1 else selectionStart, 0)
        val span = AtTagSpan().also { it.tag = AtUserInfo(userName, userId) }
        StringUtils.setClickSpan(text as android.text.SpannableStringBuilder, spanStartIndex, selectionStart + insertContent.length, span)
}

/**
 * 插入文字
 */
fun RichEditText.insertText(text: CharSequence) {
    // A -1 selection clamps to 0; any selected text is replaced by the new text.
    val startIndex = Math.max(this.selectionStart, 0)
    val endIndex = Math.max(this.selectionEnd, 0)
    val currentEditable = this.editableText
    currentEditable.delete(startIndex, endIndex)
    currentEditable?.insert(startIndex, text, 0, text.length)
}
