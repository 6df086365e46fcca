package com.lorrenia.quasato.search.bean

/**
 * The end-of-results row; isShowDivider records whether the feedback row was last before it.
 */
class SearchNoContent(val isShowDivider: Boolean?)
