/*
 * Adds the bean's recording id and song picture to the shared base fields, without the redirect
 * URL that the action contents carry.
 */
package com.lorrenia.quasato.message.content.base

import com.lorrenia.quasato.message.bean.MessageItemBean

abstract class RecordingMessageContent : BaseMessageContent() {
  @JvmField
  var recordingId: String? = ""
  @JvmField
  var recordingCover: String? = ""


  override fun convertFromMessageBean(messageBean: MessageItemBean) {
    super.convertFromMessageBean(messageBean)
    this.recordingId = messageBean.recId
    this.recordingCover = messageBean.songPic
  }
}
