package com.lorrenia.framework.network.model

/**
 * Where a paged list stands: the cursor for the next page (callback; empty on the last page), the
 * number of posts, and a tip to show when the page is empty.
 */
class PageInfo {
    var callback: String = ""
    var postNum: Int = 0
    var tips: String? = null
    var page: Int = 0

    val next: String
        get() = callback

    val nextCursor: String
        get() = callback

    val pageIndex: Int
        get() = page
}
