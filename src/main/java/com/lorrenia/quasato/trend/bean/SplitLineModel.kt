package com.lorrenia.quasato.trend.bean

/**
 * 分割线: a titled divider between parts of the feed.
 */
class SplitLineModel {
    @JvmField
    var id: String = "${this.hashCode()}"
    @JvmField
    var title: String? = null
    @JvmField
    var desc: String? = null
}
