/*
 * Converts an explore response into the feed model, acting as an RxJava mapping function.
 * transform keeps only containers of type "sm_list" and turns each into a section holding just its
 * video tweets. Sections left with no tweets are dropped, and the banner list and callback are
 * copied across. Any exception during conversion is swallowed, and the feed is returned with
 * whatever fields were assigned before the failure.
 */
package com.lorrenia.quasato.explore.transform

import com.lorrenia.quasato.explore.bean.ExploreFeed
import com.lorrenia.quasato.explore.bean.ExploreResponse
import com.lorrenia.quasato.explore.bean.TweetSection
import com.lorrenia.quasato.explore.model.ExploreSection
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.trend.bean.TweetViewModel
import io.reactivex.functions.Function

class ExploreTransformer : Function<ExploreResponse, ExploreFeed> {

    override fun apply(t: ExploreResponse): ExploreFeed? {
        return transform(t)
    }

    fun transform(responseModel: ExploreResponse): ExploreFeed {
        val list = mutableListOf<ExploreSection>()
        val exploreTransformerBean = ExploreFeed()

        try {
            responseModel.items?.let { models ->
                models.forEach {
                    if ("sm_list" == it.containerType) {
                        toContainerViewModel(it)?.let { it1 -> list.add(it1) }
                    }
                }
            }
            exploreTransformerBean.items = list
            exploreTransformerBean.bannerList = responseModel.bannerList?.bannerBeans
            exploreTransformerBean.callback = responseModel.callback
        } catch (e: Exception) {
        }
        return exploreTransformerBean
    }

    private fun toContainerViewModel(model: TweetSection): ExploreSection? {
        val viewModel = ExploreSection()
        model.containerId?.let {
            // A null or empty container id leaves the section's default id in place.
            if (it.isNotEmpty()) {
                viewModel.id = it
            }
        }
        viewModel.title = model.itemTitle ?: ""
        viewModel.titleIcon = model.itemTitleIcon ?: ""
        viewModel.actionUrl = model.itemActionUrl ?: ""
        viewModel.actionText = model.itemActionText ?: ""
        viewModel.containerType = model.containerType
        // mapNotNull drops tweets that fail to map or are not videos.
        viewModel.tweetList = model.tweetBeans?.mapNotNull(::toTweetViewModel)?.toMutableList<Any>()
        return if ((viewModel.tweetList?.size ?: 0) > 0) {
            // The section itself is appended after its tweets as the list's last element.
            viewModel.tweetList?.add(viewModel)
            viewModel
        } else {
            null
        }
    }

    private fun toTweetViewModel(bean: TweetBean): TweetViewModel? {
        // Yields null unless the mapped model has tweetType "video".
        return TweetViewModel.mapToTweetViewModel(bean).takeIf { return@takeIf it?.tweetType == "video" }
    }

}
