/*
 * Handles taps and impressions from the topic tweet list: image and video tweet models open the
 * tweet detail screen with logging data, and show and click callbacks add a data source entry to
 * the adapter's parameter map before sending it to EventLogger. The page and source names come
 * from the constructor, and the page name is also the logged data source.
 */
package com.lorrenia.quasato.explore

import android.content.Context
import android.os.Bundle
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.explore.adapter.TopicTweetListAdapter
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.trend.bean.TrendImageTweetViewModel
import com.lorrenia.quasato.trend.bean.TweetViewModel
import com.lorrenia.quasato.trend.bean.VideoTweetViewModel
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.util.ActivityJumpUtil

class TweetClickHandler(private val pageName: String, private val sourceName: String) : TopicTweetListAdapter.TopicTweetListener {

    override fun onTopicOpen(ctx: Context, model: TweetViewModel?, index: Int, options: Bundle?) {
        // For a repost the inner reposted bean is used, otherwise the model's own bean; a null
        // model yields null.
        val tweetBean: TweetBean? = if (model?.tweetType == "repost") {
            model.tweetBean?.repost
        } else {
            model?.tweetBean
        }
        // Models of any other type, and null, open nothing.
        when (model) {
            is TrendImageTweetViewModel -> {
                // Opens only for a non-blank tweet id and uses the model's own bean, not the
                // repost-resolved one; the position goes in as a string, and the topic id is set
                // only when the context is a TopicDetailActivity.
                model.tweetId?.takeIf { it.isNotBlank() }?.let { id ->
                    val tweetContainerBean = TweetContainerBean(model.containerId, model.containerType, model.tweetBean)
                    val topicId = (ctx as? TopicDetailActivity)?.topicId
                    ActivityJumpUtil.openTweetDetailWithOptions(ctx, id, tweetContainerBean, false, TweetTrendLogBean(pageName, index.toString(), model.tweetBean?.grade, model.tweetBean?.rInfo, topicId), options)
                }
            }
            is VideoTweetViewModel -> {
                // No id check here: the id is the resolved bean's origin tweet id and may be null,
                // and the grade comes from the model rather than the bean.
                val tweetContainerBean = TweetContainerBean(model.containerId, model.containerType, tweetBean)
                ActivityJumpUtil.openTweetDetailWithOptions(ctx, tweetBean?.getOriginTweetId(), tweetContainerBean, false, TweetTrendLogBean(pageName, index.toString(), model.grade, tweetBean?.rInfo, (ctx as? TopicDetailActivity)?.topicId), options)
            }
        }

    }

    override fun onItemShow(params: Map<String, Any?>) {
        // The adapters pass their own ArrayMap, which is written to here.
        @Suppress("UNCHECKED_CAST") val params = params as MutableMap<String, Any?>
        // Overwrites any data_source the adapter already set; item show and click events log under
        // the "topic" element.
        params["data_source"] = pageName
        EventLogger.getInstance().trackShow(pageName, "topic", sourceName, params)
    }

    override fun onItemClick(params: Map<String, Any?>) {
        // The adapters pass their own ArrayMap, which is written to here.
        @Suppress("UNCHECKED_CAST") val params = params as MutableMap<String, Any?>
        params["data_source"] = pageName
        EventLogger.getInstance().trackClick(pageName, "topic", sourceName, params)
    }

    override fun onMoreClick(params: Map<String, Any?>) {
        // The adapters pass their own ArrayMap, which is written to here.
        @Suppress("UNCHECKED_CAST") val params = params as MutableMap<String, Any?>
        params["data_source"] = pageName
        // More and tag events log under the "card" element, with the more tap recorded as a show
        // event and the tag tap as a click.
        EventLogger.getInstance().trackShow(pageName, "card", sourceName, params)
    }

    override fun onTagClick(params: Map<String, Any?>) {
        // The adapters pass their own ArrayMap, which is written to here.
        @Suppress("UNCHECKED_CAST") val params = params as MutableMap<String, Any?>
        params["data_source"] = pageName
        EventLogger.getInstance().trackClick(pageName, "card", sourceName, params)
    }

}
