package com.lorrenia.quasato.trend.bean

/**
 * The empty row at the top of a feed list.
 */
class TopCardPaddingModel {
    @JvmField
    val id: String = "${this.hashCode()}"
}
