package com.lorrenia.quasato.message.activity

import com.lorrenia.quasato.R

/**
 * The Gift list: the gifts received.
 */
class MessageGiftActivity : MessageCenterActivity(2, R.string.message_tab_gift, "notification_gift")
