package com.lorrenia.quasato.search.model

/**
 * The feedback row of a result list ("can't find it? tell us").
 */
class SearchMessageItem
