package com.lorrenia.quasato.search.bean

import com.lorrenia.quasato.general.bean.SearchAllBean
import com.lorrenia.quasato.trend.bean.TrendResponseItemModel

/**
 * A full search answer with the posts found for the same keyword, which the posts search fills in.
 */
class SearchAllBeanM : SearchAllBean() {
    @JvmField
    var feedList: List<TrendResponseItemModel>? = null

    fun hasPostList(): Boolean = !feedList.isNullOrEmpty()
}
