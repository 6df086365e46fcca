/*
 * Renders a comment message as the first user's bold linked name, the comment with hashtags
 * parsed, and the update time, using the subclass's string resource. Without a first user it
 * returns the shared empty content.
 */
package com.lorrenia.quasato.message.content.base

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder

abstract class CommentMessageContent : ImageMessageContent() {
  @JvmField
  var userModels: List<MessageUserBean>? = null
  @JvmField
  var comment: String? = null

  override fun convertFromMessageBean(messageBean: MessageItemBean) {
    super.convertFromMessageBean(messageBean)
    this.userModels = messageBean.messageUserBeanList
    this.comment = messageBean.comment
  }

  override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
    // Only the first user is shown; any others in the list are ignored.
    val userA = getOrNull(userModels, 0)

    if (userA != null) {
      // Container order matches the three placeholder words passed to build, so the resource's
      // format must place all three.
      return MessageContentBuilder()
          .appendBuilder(MessageContentBuilder.SpanContainer.userNameContainer(userA.userName, userA.userId, type))
          .appendBuilder(MessageContentBuilder.SpanContainer.commentContainer(HashTagHelper.parseTags(comment, ctx).toString()))
          .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
          .strRes(commentStrResource)
          .build(ctx,
              "sm_userAnameA",
              "sm_comment_content",
              "sm_update_time")

    } else {
      return BaseMessageContent.EMPTY_CONTENT
    }
  }

  /**
   * The resource id whose format receives the three placeholder words.
   */
  abstract val commentStrResource: Int
}
