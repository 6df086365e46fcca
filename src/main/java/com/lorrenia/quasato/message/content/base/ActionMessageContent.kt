/*
 * Adds the bean's redirect URL as actionUrl, copied after the base class fills its shared fields.
 */
package com.lorrenia.quasato.message.content.base

import com.lorrenia.quasato.message.bean.MessageItemBean

abstract class ActionMessageContent : BaseMessageContent() {
  @JvmField
  var actionUrl: String = ""

  override fun convertFromMessageBean(messageBean: MessageItemBean) {
    super.convertFromMessageBean(messageBean)
    actionUrl = messageBean.redirectUrl
  }
}
