package com.lorrenia.quasato.trend.bean

/**
 * The feed's post model under the name the list presenters use.
 */
typealias TrendBaseTweetViewModel = TweetViewModel
