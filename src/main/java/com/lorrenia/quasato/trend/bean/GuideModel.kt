package com.lorrenia.quasato.trend.bean

/**
 * 引导卡片: a card asking for something (a permission, a setting) in the feed.
 */
class GuideModel {
    @JvmField
    var id: String = "${this.hashCode()}"
    @JvmField
    var guideCard: TrendGuideType? = null
}

/** The guide card model under the name the card binder uses. */
typealias TrendGuideViewModel = GuideModel
