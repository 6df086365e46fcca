package com.lorrenia.quasato.message.activity

import com.lorrenia.quasato.R

/**
 * The Rank list: the user's recordings on the rankings (route ^/rankmessage).
 */
class MessageRankActivity : MessageCenterActivity(3, R.string.message_tab_rank, "notification_rank")
