package com.lorrenia.quasato.trend.bean

/**
 * The tip row at the top of a refreshed feed (e.g. how many new posts came in).
 */
class ItemsCountTipModel {
    @JvmField
    var id: String = "${this.hashCode()}"
    @JvmField
    var content: String = ""
}
