package com.lorrenia.quasato.message.activity

import com.lorrenia.quasato.R

/**
 * The System list: notices from QuasaTo.
 */
class MessageSystemActivity : MessageCenterActivity(0, R.string.message_tab_system, "notification_system")
