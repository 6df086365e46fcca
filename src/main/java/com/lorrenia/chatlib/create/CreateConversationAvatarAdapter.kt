package com.lorrenia.chatlib.create

import com.quavarex.lego.LegoAdapter

/**
 * The row of chosen users' avatars on the new conversation screen; a tap on one goes to listener.
 */
class CreateConversationAvatarAdapter(listener: AvatarClickListener) : LegoAdapter() {
    init {
        addComponent(AvatarItemBinder().apply { setAvatarClickListener(listener) })
    }
}
