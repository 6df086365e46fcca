/*
 * Adds the bean's cover image to the action content fields, after base and action fields are
 * copied.
 */
package com.lorrenia.quasato.message.content.base

import com.lorrenia.quasato.message.bean.MessageItemBean

abstract class ImageMessageContent : ActionMessageContent() {
  @JvmField
  var image: String = ""

  override fun convertFromMessageBean(messageBean: MessageItemBean) {
    super.convertFromMessageBean(messageBean)
    image = messageBean.cover
  }
}
