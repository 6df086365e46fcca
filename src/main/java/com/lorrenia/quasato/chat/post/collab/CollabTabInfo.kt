package com.lorrenia.quasato.chat.post.collab

/**
 * A list of collabs to send into a chat: its title and the address of its first page.
 */
interface CollabTabInfo {
    val title: String
    val url: String
}
