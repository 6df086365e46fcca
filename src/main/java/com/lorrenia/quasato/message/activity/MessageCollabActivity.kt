package com.lorrenia.quasato.message.activity

import com.lorrenia.quasato.R

/**
 * The Collab list: invitations to sing together and who joined.
 */
class MessageCollabActivity : MessageCenterActivity(1, R.string.message_tab_collab, "notification_collab")
