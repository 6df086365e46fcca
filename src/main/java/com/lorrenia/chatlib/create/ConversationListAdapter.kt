package com.lorrenia.chatlib.create

import com.lorrenia.common.component.LoadMoreComponent
import com.quavarex.lego.LegoAdapter

/**
 * The users to choose from on the new conversation screen, with the load-more row of the search
 * results.
 */
class ConversationListAdapter : LegoAdapter() {
    init {
        addComponent(UserSelectItemBinder())
        addComponent(LoadMoreComponent())
    }
}
