package com.lorrenia.quasato.trend.feed

/**
 * 帖子最近一次刷新时间
 */
var lastRefreshTime: Long = 0
