package com.lorrenia.quasato.trend.bean

/**
 * 推荐好友方阵: a grid of people to follow.
 */
class GridRecommendModel {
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
