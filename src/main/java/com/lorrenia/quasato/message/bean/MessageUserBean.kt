package com.lorrenia.quasato.message.bean

/**
 * One user named in a message, built by MessageItemBean.assemble from its parallel id and name lists.
 */
data class MessageUserBean(
    var userId: String = "",
    var userName: String = ""
)
