package com.lorrenia.quasato.trend.bean

/**
 * 推荐好友列表: a horizontal list of people to follow.
 */
class RecommendListModel {
    @JvmField
    var id: String = "${this.hashCode()}"
    @JvmField
    var title: String? = null
    @JvmField
    var actionText: String? = null
    @JvmField
    var actionUrl: String? = null
    @JvmField
    var recommendList: List<TrendRecommendItem>? = null
    @JvmField
    var containerType: String? = null
    /** Whether its show was logged. */
    @JvmField
    var isShow: Boolean = false
}
