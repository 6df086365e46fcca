/*
 * Builds the trend feed's RecyclerView adapter by registering a fixed set of item components on a
 * BinderAdapter: split lines, banner, recommendation lists, tweet cards of several media kinds,
 * topics, ads, loading and paging rows, and publish bars. Each component is wired with the
 * listener or flags passed to the constructor. Every registration goes through the overridden
 * addComponent, which also keeps a local list so findComponent can later return a registered
 * instance by its exact class. Diff, change-tracking and move-detection settings are applied in
 * init before any component is added.
 */
package com.lorrenia.quasato.trend.list

import android.support.v7.widget.RecyclerView
import com.quavarex.lego.Component
import com.lorrenia.common.adapter.LoadingAdapter
import com.lorrenia.quasato.magicad.AdCardAdapter
import com.lorrenia.quasato.message.adapter.NoMoreDataAdapter
import com.lorrenia.quasato.trend.adapter4.ClickSplitLineBinder
import com.lorrenia.quasato.trend.adapter4.CountHeaderBinder
import com.lorrenia.quasato.trend.adapter4.GridRecommendBinder
import com.lorrenia.quasato.trend.adapter4.GuideBinder
import com.lorrenia.quasato.trend.adapter4.HotTopicAdapterHolder
import com.lorrenia.quasato.trend.adapter4.ItemsCountTipBinder
import com.lorrenia.quasato.trend.adapter4.LoadMoreBinder
import com.lorrenia.quasato.trend.adapter4.LoadTipsBinder
import com.lorrenia.quasato.trend.adapter4.MusicAudioAdapter
import com.lorrenia.quasato.trend.adapter4.MusicVideoAdapter
import com.lorrenia.quasato.trend.adapter4.PublishBarBinder
import com.lorrenia.quasato.trend.adapter4.RecommendListBinder
import com.lorrenia.quasato.trend.adapter4.SplitLineBinder
import com.lorrenia.quasato.trend.adapter4.TopCardPaddingBinder
import com.lorrenia.quasato.trend.adapter4.TrendCardAdapter
import com.lorrenia.quasato.trend.adapter4.TrendVideoPresenter
import com.lorrenia.quasato.trend.adapter4.TweetImageAdapter
import com.lorrenia.quasato.trend.adapter4.TweetPublishBarAdapter
import com.lorrenia.quasato.trend.adapter4.TweetTextAdapter
import com.lorrenia.quasato.trend.banner.BannerAdapter
import com.lorrenia.quasato.trend.bean.TrendRecordingDetailTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendRecordingTweetViewModel
import com.lorrenia.quasato.view.binder.BinderAdapter

/**
 * Each listener parameter goes to exactly one component. hideFollowView and extraLogPrams go to
 * the five tweet card components, isForTopic only to the video, music audio and music video cards,
 * and presentGroup only to the BinderAdapter superclass.
 */
class TrendAdapter(
        bannerListener: BannerAdapter.BannerListener?,
        trendTopTipInteraction: ClickSplitLineBinder.ClickSplitLineListener,
        trendGuideInteraction: GuideBinder.GuideListener,
        trendTweetMusicAudioInteractionImpl: TrendCardAdapter.ItemInteraction<TrendRecordingTweetViewModel>,
        trendTweetMusicVideoInteractionImpl: TrendCardAdapter.ItemInteraction<TrendRecordingDetailTweetViewModel>,
        trendTweetImageInteractionImpl: TweetImageAdapter.TweetActionListener,
        trendTweetVideoInteractionImpl: TrendVideoPresenter.TrendInteraction,
        trendTweetTextInteractionImpl: TweetTextAdapter.TweetInteraction,
        trendPYMKInteraction: RecommendListBinder.Interaction,
        trendPYMKVerticalInteraction: GridRecommendBinder.GridInteraction,
        trendTopicInteractionImpl: HotTopicAdapterHolder.Interaction,
        trendBarnteraction: TweetPublishBarAdapter.PublishBarInteraction?,
        trendPublishInteraction: PublishBarBinder.PublishBarInteraction?,
        presentGroup: Any?,
        hideFollowView: Boolean,
        isForTopic: Boolean,
        extraLogPrams: MutableMap<String, Any>?) : BinderAdapter(presentGroup) {

    /**
     * This must stay above the init block. Kotlin runs property initializers and init blocks in
     * source order, so moving it below would leave it null when the addComponent calls in init
     * reach this class's override.
     */
    private val registeredComponents = ArrayList<Component<*, *>>()

    init {
        setDiffEnabled(true)
        setChangeTracking(true)
        setDetectMoves(false)
        // Registration order is also the order findComponent searches. Because it matches exact
        // classes and each class here is registered once, each lookup has one possible hit.
        addComponent(SplitLineBinder())
        addComponent(BannerAdapter(bannerListener))
        addComponent(GuideBinder(trendGuideInteraction))
        addComponent(RecommendListBinder(trendPYMKInteraction))
        addComponent(GridRecommendBinder(trendPYMKVerticalInteraction))
        addComponent(TweetImageAdapter(trendTweetImageInteractionImpl, hideFollowView, extraLogPrams))
        addComponent(TrendVideoPresenter(trendTweetVideoInteractionImpl, hideFollowView, isForTopic, extraLogPrams))
        addComponent(MusicAudioAdapter(trendTweetMusicAudioInteractionImpl, hideFollowView, isForTopic, extraLogPrams))
        addComponent(MusicVideoAdapter(trendTweetMusicVideoInteractionImpl, hideFollowView, isForTopic, extraLogPrams))
        addComponent(TweetTextAdapter(trendTweetTextInteractionImpl, hideFollowView,extraLogPrams))
        addComponent(TopCardPaddingBinder())
        addComponent(HotTopicAdapterHolder(trendTopicInteractionImpl))
        addComponent(ItemsCountTipBinder())
        addComponent(ClickSplitLineBinder(trendTopTipInteraction))
        addComponent(AdCardAdapter())
        addComponent(LoadingAdapter())
        addComponent(NoMoreDataAdapter())
        addComponent(LoadMoreBinder())
        addComponent(LoadTipsBinder())
        addComponent(TweetPublishBarAdapter(trendBarnteraction))
        addComponent(CountHeaderBinder())
        addComponent(PublishBarBinder(trendPublishInteraction))
    }

    override fun addComponent(component: Component<*, *>) {
        // Super is called first, so a component is recorded locally only after the base adapter
        // has accepted it without throwing.
        super.addComponent(component)
        registeredComponents.add(component)
    }

    // Returns the registered component whose class is exactly the given one, or null.
    fun findComponent(clazz: Class<*>): Component<RecyclerView.ViewHolder, Any>? {
        // The scan runs in registration order, and the first exact-class match wins, so a subclass
        // of clazz is never returned. Generic types are erased at runtime, so the cast only checks
        // that the object is a Component. The caller must use the result with matching holder and
        // item types.
        registeredComponents.forEach {
            if (it.javaClass == clazz) {
                return it as Component<RecyclerView.ViewHolder, Any>
            }
        }
        return null
    }
}
