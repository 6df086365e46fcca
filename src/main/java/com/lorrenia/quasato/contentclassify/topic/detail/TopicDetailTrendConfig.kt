package com.lorrenia.quasato.contentclassify.topic.detail

import com.lorrenia.quasato.trend.feed2.TrendFeedOptions
import com.lorrenia.quasato.trend.feed2.TrendResponseMapper
import com.lorrenia.quasato.trend.pages.TrendTabPresenter

class TopicDetailTrendConfig : TrendTabPresenter() {
    /**
     * Each call returns a new mapper; a topic's feed shows each post's time.
     */
    override fun getDataSource(): TrendResponseMapper {
        return TrendResponseMapper(TrendFeedOptions(isShowPostTime = true))
    }
}
