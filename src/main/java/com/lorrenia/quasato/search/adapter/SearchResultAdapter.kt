/*
 * Builds the multi-type list adapter for the search results screen by registering a fixed set of
 * row components in its init block, each wired to the caller's listeners or interaction handlers.
 * Song and artist taps log an analytics event and then pass the item to the optional
 * SearchActionListener. Topic taps write a search-history entry and open the topic detail screen.
 * Every registration goes through the overridden addComponent, so componentList mirrors the
 * registrations in order and findComponent can look a component up by its exact class.
 * findComponentClass maps a trend tweet view model to the component class that renders it, and
 * returns null for models already marked as shown or of any other type.
 */
package com.lorrenia.quasato.search.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.quavarex.lego.ComponentAdapter
import com.quavarex.lego.Component
import com.lorrenia.common.adapter.LoadingAdapter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.analytics.AnalyticsTracker
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.general.bean.SearchArtist
import com.lorrenia.quasato.general.bean.SearchHistory
import com.lorrenia.quasato.general.bean.SearchSong
import com.lorrenia.quasato.general.bean.SearchUser
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.message.adapter.NoMoreDataAdapter
import com.lorrenia.quasato.search.SearchActionListener
import com.lorrenia.quasato.search.adapter2.ArtistAdapter
import com.lorrenia.quasato.search.adapter2.ArtistBestAdapter
import com.lorrenia.quasato.search.component.ArtistSectionAdapter
import com.lorrenia.quasato.search.adapter2.BaseArtistAdapter
import com.lorrenia.quasato.search.adapter2.BaseSearchAdapter
import com.lorrenia.quasato.search.adapter2.FeedbackAdapter
import com.lorrenia.quasato.search.adapter2.PeopleAdapter
import com.lorrenia.quasato.search.adapter2.InquiryAdapter
import com.lorrenia.quasato.search.adapter2.BlankAdapter
import com.lorrenia.quasato.search.adapter2.SectionAdapter
import com.lorrenia.quasato.search.adapter2.SectionFooterAdapter
import com.lorrenia.quasato.search.adapter2.SectionHeaderAdapter
import com.lorrenia.quasato.search.adapter2.SongAdapter
import com.lorrenia.quasato.search.adapter2.SongBestAdapter
import com.lorrenia.quasato.search.adapter2.TopicAdapter
import com.lorrenia.quasato.trend.adapter4.LoadMoreBinder
import com.lorrenia.quasato.trend.adapter4.LoadTipsBinder
import com.lorrenia.quasato.trend.adapter4.MusicAudioAdapter
import com.lorrenia.quasato.trend.adapter4.MusicVideoAdapter
import com.lorrenia.quasato.trend.adapter4.TrendCardAdapter
import com.lorrenia.quasato.trend.adapter4.TrendVideoPresenter
import com.lorrenia.quasato.trend.adapter4.TweetImageAdapter
import com.lorrenia.quasato.trend.adapter4.TweetTextAdapter
import com.lorrenia.quasato.trend.bean.TrendImageTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendPlainTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendRecordingDetailTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendRecordingTweetViewModel
import com.lorrenia.quasato.trend.bean.VideoTweetViewModel

/**
 *
 * 搜索结果页面配置
 *
 */
class SearchResultAdapter(
    val context: Context?,
    private var searchKey: String?,
    val listener: SearchActionListener?,
    trendTweetMusicAudioInteractionImpl: TrendCardAdapter.ItemInteraction<TrendRecordingTweetViewModel>,
    trendTweetMusicVideoInteractionImpl: TrendCardAdapter.ItemInteraction<TrendRecordingDetailTweetViewModel>,
    trendTweetImageInteractionImpl: TweetImageAdapter.TweetActionListener,
    trendTweetVideoInteractionImpl: TrendVideoPresenter.TrendInteraction,
    trendTweetTextInteractionImpl: TweetTextAdapter.TweetInteraction,
    searchAdultCardAction: InquiryAdapter.Interaction,
    extraLogPrams: Map<String, Any>?
)
    : ComponentAdapter() {

    /**
     * Filled only by the addComponent override, in registration order. It is the only list
     * findComponent searches.
     */
    private val componentList = ArrayList<Component<*, *>>()

    init {
        setDiffEnabled(true)
        setChangeTracking(true)

        // The order of these calls is the order componentList keeps. findComponent returns the
        // first exact-class match, so a second instance of an already registered class would never
        // be returned by it.
        addComponent(LoadingAdapter())
        addComponent(NoMoreDataAdapter())
        addComponent(LoadMoreBinder())
        addComponent(LoadTipsBinder())
        addComponent(SectionAdapter())
        addComponent(SectionHeaderAdapter())
        addComponent(SectionFooterAdapter())
        addComponent(InquiryAdapter(searchAdultCardAction))
        // SongAdapter and SongBestAdapter get identical listener bodies: a detail tap logs
        // "song_detail" and calls onSongClick, and a sing tap logs "song_sing" and calls
        // onSongFollow. Because listener is nullable, the event is still logged when no listener
        // was passed.
        addComponent(SongAdapter(object : BaseSearchAdapter.SongListener {
            override fun onSongSelected(item: SearchSong) {
                AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_all_tab_song", "song_detail")
                listener?.onSongClick(item)
            }

            override fun onSongSing(item: SearchSong) {
                AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_all_tab_song", "song_sing")
                listener?.onSongFollow(item)
            }
        }, searchKey))
        addComponent(SongBestAdapter(object : BaseSearchAdapter.SongListener {
            override fun onSongSelected(item: SearchSong) {
                AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_all_tab_song", "song_detail")
                listener?.onSongClick(item)
            }

            override fun onSongSing(item: SearchSong) {
                AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_all_tab_song", "song_sing")
                listener?.onSongFollow(item)
            }
        }, searchKey))
        // PeopleAdapter receives only the search key and no tap listener here.
        addComponent(PeopleAdapter(searchKey))
        addComponent(ArtistAdapter(object : ArtistAdapter.ArtistListener {
            override fun onUserSelected(item: SearchUser) {
                AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_all_tab_user")
                listener?.onUserClick(item)
            }
        }, searchKey))
        // A topic with a null or empty topicId ignores the tap entirely: no history entry and no
        // navigation. Otherwise the history entry is written first, and the detail screen is
        // launched only if isContextAlive reports true.
        addComponent(TopicAdapter(object : TopicAdapter.Listener {
            override fun onTopicClick(item: TopicModel) {
                if (!TextUtils.isEmpty(item.topicId)) {
                    sendTopicMessage(item)
                    if (context.isContextAlive())
                        TopicDetailActivity.launch(context!!, item.topicId!!)
                }
            }
        }, searchKey))
        // A tap on the feedback row is forwarded as onClearHistory, not as a feedback-specific
        // callback.
        addComponent(FeedbackAdapter(object : FeedbackAdapter.Listener {
            override fun onFeedbackClick() {
                listener?.onClearHistory()
            }
        }, searchKey))
        // Both artist components branch on isArtist. True logs "click_search_all_tab_singer" and
        // calls onArtistClick. False logs the same "click_search_all_tab_user" event as
        // ArtistAdapter and calls onArtistFollow.
        addComponent(ArtistSectionAdapter(object : BaseArtistAdapter.ArtistListener {
            override fun onArtistSelected(item: SearchArtist) {
                if (item.isArtist) {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_all_tab_singer")
                    listener?.onArtistClick(item)
                } else {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_all_tab_user")
                    listener?.onArtistFollow(item)
                }
            }
        }, searchKey))
        addComponent(ArtistBestAdapter(object : BaseArtistAdapter.ArtistListener {
            override fun onArtistSelected(item: SearchArtist) {
                if (item.isArtist) {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_all_tab_singer")
                    listener?.onArtistClick(item)
                } else {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_all_tab_user")
                    listener?.onArtistFollow(item)
                }
            }
        }, searchKey))
        addComponent(BlankAdapter())
        // extraLogPrams is passed through as nullable to the image, video and text components. The
        // two music components get emptyMap() in place of null.
        addComponent(TweetImageAdapter(trendTweetImageInteractionImpl, false, extraLogPrams))
        addComponent(TrendVideoPresenter(trendTweetVideoInteractionImpl, false, false, extraLogPrams))
        addComponent(MusicAudioAdapter(trendTweetMusicAudioInteractionImpl, false, false, extraLogPrams ?: emptyMap()))
        addComponent(MusicVideoAdapter(trendTweetMusicVideoInteractionImpl, false, false, extraLogPrams ?: emptyMap()))
        addComponent(TweetTextAdapter(trendTweetTextInteractionImpl, false, extraLogPrams))
    }

    /**
     * The super call registers the component with ComponentAdapter, and the local add keeps
     * componentList in step. componentList is declared above init, so it is already initialized
     * when init calls this override. Moving the declaration below init would leave it null there.
     */
    override fun addComponent(component: Component<*, *>) {
        super.addComponent(component)
        componentList.add(component)
    }

    private fun sendTopicMessage(topicModel: TopicModel) {
        // The history title is the topic name formatted into R.string.topic_template, and the
        // timestamp is the tap time in epoch milliseconds.
        val bean = SearchHistory(
            ResourceUtils.getStringFormatted(R.string.topic_template, topicModel.name),
            System.currentTimeMillis()
        )
        // type 2 and actionUrl are set after construction and before addHistory, so the stored
        // entry carries both.
        bean.type = 2
        bean.actionUrl = topicModel.actionUrl
        QuasaToApplication.getApplicationComponent().provideGeneralConfig().addHistory(bean)
    }

    /**
     * 根据类名获取对应的component
     */
    fun findComponent(clazz: Class<*>): Component<RecyclerView.ViewHolder, Any>? {
        // Matching uses javaClass ==, so a subclass instance does not match its parent's Class.
        // For example, findComponent(MusicAudioAdapter::class.java) returns the instance
        // registered in init, and an unregistered class yields null. The cast to the
        // ViewHolder/Any type is unchecked.
        return componentList.firstOrNull { it.javaClass == clazz } as? Component<RecyclerView.ViewHolder, Any>
    }

    /**
     * 根据数据模型获取对应的component类，已展示的模型返回null
     */
    fun findComponentClass(model: Any?): Class<*>? {
        // Each branch picks a class only when the model's isShow is false. A
        // TrendImageTweetViewModel with isShow = true, a null model or any other type all leave
        // this null. The result is suitable as the argument to findComponent.
        var componentClass: Class<*>? = null
        if (model is TrendRecordingTweetViewModel) {
            if (!model.isShow) componentClass = MusicAudioAdapter::class.java
        } else if (model is TrendRecordingDetailTweetViewModel) {
            if (!model.isShow) componentClass = MusicVideoAdapter::class.java
        } else if (model is VideoTweetViewModel) {
            if (!model.isShow) componentClass = TrendVideoPresenter::class.java
        } else if (model is TrendImageTweetViewModel) {
            if (!model.isShow) componentClass = TweetImageAdapter::class.java
        } else if (model is TrendPlainTweetViewModel) {
            if (!model.isShow) componentClass = TweetTextAdapter::class.java
        }
        return componentClass
    }
}
