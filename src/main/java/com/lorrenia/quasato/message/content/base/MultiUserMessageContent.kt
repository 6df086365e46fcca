/*
 * Renders messages that involve several users as the first user's name followed either by the time
 * alone or by a count of the other users and the time. totalUserNum, taken from the bean, picks
 * the form: 0 or 1 uses oneUserStrResource, and any other value uses moreUserStrResource. Both
 * forms return the shared empty content when there is no first user.
 */
package com.lorrenia.quasato.message.content.base

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.content.MessageContentBuilder

abstract class MultiUserMessageContent : ImageMessageContent() {
  @JvmField
  var userModels: List<MessageUserBean>? = null
  @JvmField
  var totalUserNum = 0

  override fun convertFromMessageBean(messageBean: MessageItemBean) {
    super.convertFromMessageBean(messageBean)
    this.userModels = messageBean.messageUserBeanList
    this.totalUserNum = messageBean.num
  }

  override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
    // For example, num 1 gives the one-user text, while num 5 gives the name plus a count of 4.
    when (totalUserNum) {
      0, 1 -> {
        return this.buildOneUserContent(ctx)
      }
      else -> {
        return this.buildOtherUserContent(ctx)
      }
    }
  }

  private fun buildOneUserContent(ctx: Context): SpannableStringBuilder {
    val userA = getOrNull(userModels, 0)

    if (userA != null) {
      return MessageContentBuilder()
          .appendBuilder(MessageContentBuilder.SpanContainer.userNameContainer(userA.userName, userA.userId, type))
          .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
          .strRes(oneUserStrResource())
          .build(ctx,
              "sm_userAnameA",
              "sm_update_time")
    } else {
      return BaseMessageContent.EMPTY_CONTENT
    }
  }

  private fun buildOtherUserContent(ctx: Context): SpannableStringBuilder {
    val userA = getOrNull(userModels, 0)

    if (userA != null) {
      // 人数太少
      if (totalUserNum < 2) {
        // Writes back to the field, so the raised count stays on this object; negative counts also
        // reach this branch and end up here.
        totalUserNum = 2
      }
      // The first user is named, so the count shows only the rest: 5 gives 4, and a raised count
      // of 2 gives 1.
      val userNum = totalUserNum - 1
      return MessageContentBuilder()
          .appendBuilder(MessageContentBuilder.SpanContainer.userNameContainer(userA.userName, userA.userId, type))
          .appendBuilder(MessageContentBuilder.SpanContainer.numContainer(userNum))
          .appendBuilder(MessageContentBuilder.SpanContainer.timestampContainer(timestamp))
          .strRes(moreUserStrResource())
          .build(ctx,
              "sm_userAnameA",
              "sm_num",
              "sm_update_time")
    } else {
      return BaseMessageContent.EMPTY_CONTENT
    }
  }

  /**
   * The resource id whose format places the name and time placeholders.
   */
  abstract fun oneUserStrResource(): Int

  /**
   * The resource id whose format places the name, count and time placeholders.
   */
  abstract fun moreUserStrResource(): Int
}
