package com.lorrenia.quasato.explore

/**
 * 发现页刷新事件
 */
class ExploreEvent
