package com.lorrenia.chatlib.request

/**
 * A long press on a chat request row, with the id of its stored entity.
 */
interface ChatRequestInteraction {
    fun onItemLongClick(entityId: Long)
}
