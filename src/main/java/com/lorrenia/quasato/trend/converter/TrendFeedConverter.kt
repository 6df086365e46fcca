/*
 * Turns a trend feed response into the row models a list shows, plus the paging data for the next
 * request. apply lets RxJava call the converter as a Function, for example in map, and passes the
 * work to convert. convert walks feedList, picks one of four builders by containerType, and pairs
 * the collected rows with a PageInfo built from the response's top-level fields. Builders that
 * return null drop their entry. Each builder copies containerId only when it is non-empty, so an
 * empty id leaves the model's own default.
 */
package com.lorrenia.quasato.trend.converter

import com.lorrenia.framework.network.model.PageInfo
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.quasato.home.bean.HomeOperationItem
import com.lorrenia.quasato.trend.bean.GridRecommendModel
import com.lorrenia.quasato.trend.bean.SplitLineModel
import com.lorrenia.quasato.trend.bean.TrendResponse
import com.lorrenia.quasato.trend.bean.TrendResponseItemModel
import com.lorrenia.quasato.trend.bean.TweetViewModel
import io.reactivex.functions.Function

/**
 * The type Trend feed converter.
 */
class TrendFeedConverter : Function<TrendResponse, Pair<List<Any>, PageInfo>> {

    override fun apply(t: TrendResponse): Pair<List<Any>, PageInfo> {
        return convert(t)
    }

    /**
     * Entries map by containerType and unknown types are skipped. An entry that throws is logged
     * and skipped, the other entries are still added, and page info is still built.
     */
    fun convert(responseModel: TrendResponse): Pair<List<Any>, PageInfo> {
        val list = arrayListOf<Any>()
        // A null feedList yields an empty row list, but page info is still built.
        responseModel.feedList?.forEach {
            try {
                // A null result from buildTweetModel or buildRecommendModel adds nothing;
                // buildHomeEntryModel and buildSplitLineModel never return null, so their entries
                // are added unless they throw.
                when (it.containerType) {
                    "sm" ->
                        buildTweetModel(it)?.let { tweet -> list.add(tweet) }
                    "home_entry" ->
                        buildHomeEntryModel(it).let { entry -> list.add(entry) }
                    "follow_split_line" -> {
                        buildSplitLineModel(it).let { splitLine -> list.add(splitLine) }
                    }
                    "recommended_users" -> {
                        buildRecommendModel(it)?.let { recommend -> list.add(recommend) }
                    }
                }
            } catch (e: Exception) {
                LogUtils2.error(e.message)
            }
        }
        val pageInfo = buildPageInfo(responseModel)
        return Pair(list, pageInfo)
    }

    private fun buildRecommendModel(model: TrendResponseItemModel): Any? {
        var pymkViewModel = GridRecommendModel()
        val containerId = model.containerId
        if (!containerId.isNullOrEmpty()) {
            pymkViewModel.id = containerId
        }
        pymkViewModel.title = model.recommendTitle
        pymkViewModel.actionText = model.recommendActionText
        pymkViewModel.actionUrl = model.recommendActionUrl
        try {
            // 4..10 items are trimmed to an even count, more than 10 are cut to the first 10
            val size = model.recommendList?.size ?: 0
            // Fewer than 4 items leave recommendList unset, so the size check below returns null
            // and the whole card is dropped.
            if (4 <= size && 10 >= size) {
                if (size % 2 != 0) {
                    // This removes the item from the response's own list: with 7 items, index 6
                    // goes and 6 remain. Lists of 11 or more are not evened, so 11 becomes 10.
                    model.recommendList?.removeAt(size - 1)
                }
                pymkViewModel.recommendList = model.recommendList
            } else if (size > 10) {
                pymkViewModel.recommendList = model.recommendList?.subList(0, 10)
            }
        } catch (e: Exception) {
            LogUtils2.error(e.message)
            return null
        }

        pymkViewModel.containerType = model.containerType
        // A card is kept only with at least one recommended user, which here means the response
        // held 4 or more.
        if ((pymkViewModel.recommendList?.size ?: 0) <= 0) return null
        return pymkViewModel
    }

    private fun buildHomeEntryModel(model: TrendResponseItemModel): Any {
        val viewModel = HomeOperationItem()
        val containerId = model.containerId
        if (!containerId.isNullOrEmpty()) {
            viewModel.id = containerId
        }
        // A failure here reaches convert's catch, which skips only this entry.
        viewModel.title = model.homeOperationBean.title ?: ""
        viewModel.actionUrl = model.homeOperationBean.url
        viewModel.cover = model.homeOperationBean.cover
        viewModel.logo = model.homeOperationBean.logo
        viewModel.gifCover = model.homeOperationBean.gifCover ?: ""
        viewModel.containerType = model.containerType
        return viewModel
    }

    private fun buildSplitLineModel(model: TrendResponseItemModel): Any {
        val splitLineViewModel = SplitLineModel()
        val containerId = model.containerId
        if (!containerId.isNullOrEmpty()) {
            splitLineViewModel.id = containerId
        }
        splitLineViewModel.title = model.recommendTitle
        splitLineViewModel.desc = model.recommendDesc
        return splitLineViewModel
    }

    private fun buildTweetModel(bean: TrendResponseItemModel): Any? {
        val model = TweetViewModel.mapToTweetViewModel(bean.tweetBean,
                bean.forYou,
                bean.recommend,
                bean.containerId,
                bean.containerType,
                false,
                false,
                bean.tweetSymbol,
                false)
        // Only image and video tweets are kept; a null model or any other type returns null, which
        // convert skips.
        return if (model?.tweetType == "image" || model?.tweetType == "video") {
            model
        } else {
            null
        }
    }

    private fun buildPageInfo(bean: TrendResponse): PageInfo {
        val model = PageInfo()
        // A null callback becomes an empty string and a null postNum becomes 0; tips is copied as
        // it is.
        model.callback = bean.callback ?: ""
        model.postNum = bean.postNum ?: 0
        model.tips = bean.tips
        return model
    }
}
