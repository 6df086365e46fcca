/*
 * Converts a TrendResponse into a pair: a list of view models, one per feed entry with a known
 * containerType, and a PageInfo. Each container type has its own conversion method, and unknown
 * types or null results are dropped. Being an Rx Function, it can be used in map on the feed
 * observable. The options supply the post-time and adult flags that only tweet models use.
 */
package com.lorrenia.quasato.trend.feed2

import com.lorrenia.framework.network.model.PageInfo
import com.lorrenia.quasato.trend.banner.BannerAdapter
import com.lorrenia.quasato.trend.bean.ClickSplitLineModel
import com.lorrenia.quasato.trend.bean.GridRecommendModel
import com.lorrenia.quasato.trend.bean.GuideModel
import com.lorrenia.quasato.trend.bean.RecommendListModel
import com.lorrenia.quasato.trend.bean.SplitLineModel
import com.lorrenia.quasato.trend.bean.TrendItem
import com.lorrenia.quasato.trend.bean.TrendResponse
import com.lorrenia.quasato.trend.bean.TrendResponseItemModel
import com.lorrenia.quasato.trend.bean.TweetViewModel
import io.reactivex.functions.Function

/**
 * The options may be null, and toTweetModel then falls back per flag.
 */
class TrendResponseMapper(private val options: TrendFeedOptions?) : Function<TrendResponse, Pair<MutableList<Any>, PageInfo>> {
    override fun apply(t: TrendResponse): Pair<MutableList<Any>, PageInfo> {
        return mapResponse(t)
    }

    fun mapResponse(responseModel: TrendResponse): Pair<MutableList<Any>, PageInfo> {
        val viewModels = mutableListOf<Any>()
        // Any exception stops the loop silently and returns the models built so far. Page info is
        // built outside the try, so its failures still propagate.
        try {
            responseModel.feedList?.forEach {
                // For entries of types sm, unknown and banner_list, the list gets a tweet model
                // and a banner model, in feed order.
                val viewModel = when (it.containerType) {
                    CONTAINER_RECOMMENDED_FRIEND_LIST -> toRecommendedFriendModel(it)
                    CONTAINER_TWEET_LIST -> toTweetModel(it)
                    CONTAINER_GUIDE_CARD -> toGuideCardModel(it)
                    CONTAINER_HOT_TOPICS -> toHotTopicModel(it)
                    CONTAINER_FOLLOW_CLICK_MORE -> toTopTipModel(it)
                    CONTAINER_SPLIT_LINE -> toSplitLineModel(it)
                    CONTAINER_BANNER -> toBannerModel(it)
                    CONTAINER_RECOMMENDED_USERS -> toRecommendedUsersModel(it)
                    else -> null
                }
                // This also skips tweet entries whose conversion returned null.
                viewModel?.let { model ->
                    viewModels.add(model)
                }
            }
        } catch (e: Exception) {
        }
        return Pair(viewModels, buildPageModel(responseModel))
    }

    /**
     * The id is set only when containerId is non-empty, so otherwise the model keeps its default
     * id. The same rule holds for the other container conversions.
     */
    private fun toRecommendedFriendModel(model: TrendResponseItemModel): Any {
        return RecommendListModel().also { pymkViewModel ->
            model.containerId?.takeIf { it.isNotEmpty() }?.run {
                pymkViewModel.id = this
            }
            pymkViewModel.title = model.recommendTitle
            pymkViewModel.actionText = model.recommendActionText
            pymkViewModel.actionUrl = model.recommendActionUrl
            pymkViewModel.recommendList = model.recommendList
            pymkViewModel.containerType = model.containerType
        }
    }

    /**
     * This copies the same fields as the friend list but builds a grid model.
     */
    private fun toRecommendedUsersModel(model: TrendResponseItemModel): Any {
        return GridRecommendModel().also { pymkViewModel ->
            model.containerId?.takeIf { it.isNotEmpty() }?.run {
                pymkViewModel.id = this
            }
            pymkViewModel.title = model.recommendTitle
            pymkViewModel.actionText = model.recommendActionText
            pymkViewModel.actionUrl = model.recommendActionUrl
            pymkViewModel.recommendList = model.recommendList
            pymkViewModel.containerType = model.containerType
        }
    }

    private fun toHotTopicModel(model: TrendResponseItemModel): Any {
        return TrendItem().also { topicViewModel ->
            model.containerId?.takeIf { it.isNotEmpty() }?.run {
                topicViewModel.id = this
            }
            topicViewModel.title = model.recommendTitle
            topicViewModel.actionText = model.recommendActionText
            topicViewModel.actionUrl = model.recommendActionUrl
            // Hot topics go into recommendList, not recommendList from the response.
            topicViewModel.recommendList = model.hotTopicList
            topicViewModel.containerType = model.containerType
        }
    }

    private fun toGuideCardModel(model: TrendResponseItemModel): Any {
        return GuideModel().also { guideViewModel ->
            model.containerId?.takeIf { it.isNotEmpty() }?.run {
                guideViewModel.id = this
            }
            guideViewModel.guideCard = model.guideCard
        }
    }

    private fun toSplitLineModel(model: TrendResponseItemModel): Any {
        return SplitLineModel().also { splitLineViewModel ->
            model.containerId?.takeIf { it.isNotEmpty() }?.run {
                splitLineViewModel.id = this
            }
            splitLineViewModel.title = model.recommendTitle
            splitLineViewModel.desc = model.recommendDesc
        }
    }

    /**
     * Banner models store the container id as key and the type as tag, not id and containerType.
     */
    private fun toBannerModel(model: TrendResponseItemModel): Any {
        return BannerAdapter.BannerModel().also { viewModel ->
            model.containerId?.takeIf { it.isNotEmpty() }?.run {
                viewModel.key = this
            }
            viewModel.banners = model.bannerList
            viewModel.tag = model.containerType
        }
    }

    /**
     * No id is copied here, unlike the other container conversions.
     */
    private fun toTopTipModel(bean: TrendResponseItemModel): Any {
        val topTipHomeFeed = ClickSplitLineModel()
        topTipHomeFeed.content = bean.recommendTitle
        topTipHomeFeed.callback = bean.callback
        topTipHomeFeed.link = bean.link
        return topTipHomeFeed
    }

    private fun toTweetModel(bean: TrendResponseItemModel): Any? {
        val tweetBean = bean.tweetBean
        val forYou = bean.forYou
        val recommend = bean.recommend
        val containerId = bean.containerId
        val containerType = bean.containerType
        // The post-time flag stays null when options are null, while the adult flag falls back to
        // false.
        val isShowPostTime = options?.isShowPostTime
        val isShowAdult = options?.isShowAdult ?: false
        val tweetSymbol = bean.tweetSymbol
        return TweetViewModel.mapToTweetViewModel(tweetBean,
            forYou,
            recommend,
            containerId,
            containerType,
            isShowPostTime,
            isShowAdult,
            tweetSymbol,
            true)
    }

    /**
     * A null callback becomes an empty string and a null postNum becomes 0. Tips are copied
     * unchanged.
     */
    private fun buildPageModel(bean: TrendResponse): PageInfo {
        return PageInfo().also { model ->
            model.callback = bean.callback ?: ""
            model.postNum = bean.postNum ?: 0
            model.tips = bean.tips
        }
    }

    /**
     * Matched against containerType by exact string equality in mapResponse.
     */
    companion object {
        // 推荐好友列表
        private const val CONTAINER_RECOMMENDED_FRIEND_LIST = "recommended_friend_list"
        // 帖子列表
        private const val CONTAINER_TWEET_LIST = "sm"
        // 引导卡片
        private const val CONTAINER_GUIDE_CARD = "guide_card"
        // 话题
        private const val CONTAINER_HOT_TOPICS = "hot_topics"
        // 显示更多关注
        private const val CONTAINER_FOLLOW_CLICK_MORE = "follow_click_more"
        // 分隔线
        private const val CONTAINER_SPLIT_LINE = "follow_split_line"
        // 轮播图
        private const val CONTAINER_BANNER = "banner_list"
        // 推荐好友方阵列表
        private const val CONTAINER_RECOMMENDED_USERS = "recommended_users"
    }
}
