/*
 * Handles clicks and tracking callbacks from trend-list cards. onItemOpen opens tweet detail for
 * image and video tweet models. It passes a container description and a log record with the page
 * name, position, grade and rInfo. The tracking callbacks forward their parameters to TrendLogger
 * together with the page and source names given at construction.
 */
package com.lorrenia.quasato.preload.tweet

import android.content.Context
import android.os.Bundle
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.trend.adapter3.BgmAggregateAdapter
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.trend.TrendLogger
import com.lorrenia.quasato.trend.bean.TrendImageTweetViewModel
import com.lorrenia.quasato.trend.bean.TweetViewModel
import com.lorrenia.quasato.trend.bean.VideoTweetViewModel
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.util.ActivityJumpUtil

class TweetTrendClickHandler(pageName: String?, sourceName: String?, httpClient: ApiClient) : BgmAggregateAdapter.OnBgmInteractionListener {

    private var pageName: String? = ""
    private var sourceName: String? = ""
    private val httpClient: ApiClient

    init {
        // Constructor arguments replace the empty-string defaults, so pageName and sourceName can
        // be null.
        this.pageName = pageName
        this.sourceName = sourceName
        this.httpClient = httpClient
    }

    override fun onItemOpen(ctx: Context, model: TweetViewModel, index: Int, optionsBundle: Bundle?) {
        // For reposts, the inner reposted tweet is used. Only the video branch reads this value;
        // the image branch passes model.tweetBean directly.
        val tweetBean: TweetBean? = if (model?.tweetType == "repost") {
            model.tweetBean?.repost
        } else {
            model?.tweetBean
        }
        // Models that are neither image nor video tweets fall through, and nothing opens.
        if (model is TrendImageTweetViewModel) {
            val id = model.tweetId
            // An image tweet opens only when its tweetId is non-blank; otherwise the click does
            // nothing.
            if (!id.isNullOrBlank()) {
                val tweetContainerBean = TweetContainerBean(model.containerId, model.containerType, model.tweetBean)
                // The position is logged as a string; topicId is set only when the context is a
                // TopicDetailActivity, otherwise null.
                ActivityJumpUtil.openTweetDetailWithOptions(ctx, id, tweetContainerBean, false, TweetTrendLogBean(pageName, index.toString(), model.tweetBean?.grade, model.tweetBean?.rInfo, (ctx as? TopicDetailActivity)?.topicId), optionsBundle);
            }
        } else if (model is VideoTweetViewModel) {
            val tweetContainerBean = TweetContainerBean(model.containerId, model.containerType, tweetBean)
            // Opens with the origin ID of the resolved bean, which can be null, and takes grade
            // and rInfo from the model rather than the bean.
            ActivityJumpUtil.openTweetDetailWithOptions(ctx, tweetBean?.getOriginTweetId(), tweetContainerBean, false, TweetTrendLogBean(pageName, index.toString(), model.grade, model.rInfo, (ctx as? TopicDetailActivity)?.topicId), optionsBundle);
        }
    }

    override fun onTrackClick(params: Map<String, Any?>) {
        // Card clicks are logged with the page and source names from construction.
        TrendLogger.logCardData(params, pageName, sourceName)
    }

    override fun onTrackEvent(params: Map<String, Any?>, obj: String) {
        // Same as a card click, with obj passed on as the event object.
        TrendLogger.logDataWithObj(params, pageName, sourceName, obj)

    }
}
