package com.lorrenia.quasato.trend.bean

/**
 * The count header of a moments list ("N moments").
 */
class TrendCountModel(@JvmField var totalCount: Int)

/** The count header under the name the moments page uses. */
typealias MomentsHeaderCountViewModel = TrendCountModel
