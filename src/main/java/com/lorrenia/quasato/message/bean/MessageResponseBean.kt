package com.lorrenia.quasato.message.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

/**
 * One page of a message list: the messages, the ones pinned on top, users recommended below them,
 * and callback, the address of the next page (empty on the last page).
 */
class MessageResponseBean {
    @SerializedName("messages")
    var messageList: MutableList<MessageItemBean>? = null
    @SerializedName("top_list")
    var topList: MutableList<MessageItemBean>? = null
    @SerializedName("users")
    var userList: List<UserModel>? = null
    @SerializedName("callback")
    var callback: String? = null

    /**
     * True when the page has neither messages nor pinned messages.
     */
    val isEmpty: Boolean
        get() = messageList.isNullOrEmpty() && topList.isNullOrEmpty()
}
