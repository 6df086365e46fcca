package com.lorrenia.quasato.contentclassify.topic.detail

import com.lorrenia.quasato.trend.feed2.TrendFeedOptions
import com.lorrenia.quasato.trend.feed2.TrendResponseMapper
import com.lorrenia.quasato.trend.pages.TrendTabPresenter

class TopicDetailTrendConfig : TrendTabPresenter() {
    /**
     * Each call returns a new mapper, with isTopicResponse set so the feed is mapped as a topic
     * response.
     */
    override fun getDataSource(): TrendResponseMapper {
        return TrendResponseMapper(TrendFeedOptions(isTopicResponse = true))
    }
}
