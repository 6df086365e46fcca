/*
 * Converts one page of user search results into selectable user rows, dropping any bean for which
 * SelectableUser.fromChatUserBean returns null.
 */
package com.lorrenia.chatlib.create

import com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import io.reactivex.functions.Function

object SearchUserMapper : Function<List<ChatUserBean>, List<SelectableUser>> {
    override fun apply(t: List<ChatUserBean>): List<SelectableUser> {
        return t.mapNotNullTo(ArrayList()) { bean ->
            SelectableUser.fromChatUserBean(bean)
        }
    }
}
