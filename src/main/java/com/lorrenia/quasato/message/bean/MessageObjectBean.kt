package com.lorrenia.quasato.message.bean

/**
 * One object (a recording or a user) named in a message, built by MessageItemBean.assemble from its
 * parallel id, name and picture lists.
 */
data class MessageObjectBean(
    var objectId: String = "",
    var objectName: String = "",
    var objectPic: String = ""
)
