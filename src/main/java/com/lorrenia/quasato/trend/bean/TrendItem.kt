package com.lorrenia.quasato.trend.bean

import com.lorrenia.quasato.general.bean.TopicModel

/**
 * 热门话题: the hot topics card of the feed.
 */
class TrendItem {
    @JvmField
    var id: String = "${this.hashCode()}"
    @JvmField
    var title: String? = null
    @JvmField
    var actionText: String? = null
    @JvmField
    var actionUrl: String? = null
    @JvmField
    var recommendList: List<TopicModel>? = null
    @JvmField
    var containerType: String? = null
    /** Whether its show was logged. */
    @JvmField
    var isShow: Boolean = false
}
