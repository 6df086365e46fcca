package com.lorrenia.chatlib.group.edit

import com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent
import com.quavarex.lego.ComponentAdapter

/**
 * The members of a group, each with a check box, to choose the ones to remove.
 */
class ChatRemoveMemberAdapter : ComponentAdapter() {
    init {
        addComponent(ChatUserIntroWithCheckComponent())
    }

    fun setData(models: List<Any>) {
        updateModels(models)
    }

    fun updateData(model: Any) {
        notifyModelChanged(model)
    }
}
