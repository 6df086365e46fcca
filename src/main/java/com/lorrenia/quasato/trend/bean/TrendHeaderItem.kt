package com.lorrenia.quasato.trend.bean

/**
 * A header row of a feed list (e.g. the live parties); posts published on this device go after the last one.
 */
class TrendHeaderItem {
    @JvmField
    var id: String = "${this.hashCode()}"
    @JvmField
    var livePartyList: List<LivePartyItem>? = null
}
