package com.lorrenia.chatlib.request

/**
 * Shows the menu of a chat request row, by the id of its stored entity.
 */
interface ChatRequestItemListener {
    fun showItemMenu(entityIdInDB: Long?)
}
