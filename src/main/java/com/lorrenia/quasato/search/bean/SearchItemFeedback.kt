package com.lorrenia.quasato.search.bean

/**
 * The feedback row of a search result list.
 */
class SearchItemFeedback
