/*
 * Shows the combined "all" search results as one RecyclerView list built from a SearchAllBean
 * passed in through createFragment. The fragment's lifecycle sets things up in order: onCreate
 * reads the arguments, onAttach gets the host listener and a TweetListUpdater, and onViewCreated
 * builds the adapter. The first onVisibleLoad then runs bindSearchResult, which picks the sections
 * to show. Every builder appends to the shared items list, and submitItems hands that list to
 * SearchResultAdapter. Later pages come from the presenter through appendModels, guarded by a
 * load-more sentinel model kept at the list's end. Scrolling triggers loadMoreIfNeeded and
 * bindVisibleItems, which rebinds ModelBinder components into the rows already on screen.
 */
package com.lorrenia.quasato.search.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.log.session.AnalyticsSession
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.subscribeQuietly
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.contentclassify.topic.rank.TopicRankResponse
import com.lorrenia.quasato.general.bean.SearchAllBean
import com.lorrenia.quasato.search.SearchActionListener
import com.lorrenia.quasato.search.SearchTypes
import com.lorrenia.quasato.search.adapter.SearchResultAdapter
import com.lorrenia.quasato.search.adapter2.InquiryAdapter
import com.lorrenia.quasato.search.bean.SearchAllBeanM
import com.lorrenia.quasato.search.model.ArtistCard
import com.lorrenia.quasato.search.model.ArtistItem
import com.lorrenia.quasato.search.model.NoContentItem
import com.lorrenia.quasato.search.model.SearchHeader
import com.lorrenia.quasato.search.model.SearchMessageItem
import com.lorrenia.quasato.search.model.SectionFooterModel
import com.lorrenia.quasato.search.model.SongCard
import com.lorrenia.quasato.search.model.SongItem
import com.lorrenia.quasato.search.model.TitleHolder
import com.lorrenia.quasato.search.model.UserListHolder
import com.lorrenia.quasato.search.model.UserWrapper
import com.lorrenia.quasato.search.presenter.SearchResultPresenter
import com.lorrenia.quasato.trend.adapter4.ModelBinder
import com.lorrenia.quasato.trend.bean.TrendAdultViewModel
import com.lorrenia.quasato.trend.bean.TrendRecordingDetailTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendRecordingTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendResponseItemModel
import com.lorrenia.quasato.trend.bean.TweetViewModel
import com.lorrenia.quasato.trend.card.ItemsCountTipHolder
import com.lorrenia.quasato.trend.decor.TweetListUpdater
import com.lorrenia.quasato.trend.interaction.TrendTweetImageInteractionImpl
import com.lorrenia.quasato.trend.interaction.TrendTweetMusicInteractionImpl
import com.lorrenia.quasato.trend.interaction.TrendTweetTextInteractionImpl
import com.lorrenia.quasato.trend.interaction.TrendTweetVideoInteractionImpl
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.checkIn.CheckInHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Acts as the view side of SearchResultContract, so the presenter calls back into
 * removeLoadingMore, appendModels, scheduleLoadMore and stopScrollAtEnd. It also supplies page and
 * source names for logging through LogParams.
 */
class SearchResultFragment2 : MvpSupportFragment<SearchResultContract.SearchFragmentPresenter, SearchResultContract.SearchFragmentContract>(), LogParams, SearchResultContract.SearchFragmentContract {

    private val mRecyclerView: RecyclerView by findView(R.id.all_list)
    private val mHttpClient: HttpClient by lazy { QuasaToApplication.getApplicationComponent().httpClient }
    private val mLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(context) }
    /**
     * The five interaction objects are lazy, so they are created in onViewCreated when the adapter
     * is built. Each fetches HttpClient from the application component and reads fragmentManager
     * at that moment. getSearchPageName just returns getPage, so each one receives "search_result"
     * as both page and page name.
     */
    private val mTrendTweetMusicAudioImpl: TrendTweetMusicInteractionImpl<TrendRecordingTweetViewModel> by lazy { val httpClient: HttpClient = QuasaToApplication.getApplicationComponent().httpClient; TrendTweetMusicInteractionImpl<TrendRecordingTweetViewModel>(getPage(), getSource(), getSearchPageName(), httpClient, fragmentManager) }
    private val mTrendTweetMusicVideoImpl: TrendTweetMusicInteractionImpl<TrendRecordingDetailTweetViewModel> by lazy { val httpClient: HttpClient = QuasaToApplication.getApplicationComponent().httpClient; TrendTweetMusicInteractionImpl<TrendRecordingDetailTweetViewModel>(getPage(), getSource(), getSearchPageName(), httpClient, fragmentManager) }
    private val mTrendTweetImageInteractionImpl: TrendTweetImageInteractionImpl by lazy { val httpClient: HttpClient = QuasaToApplication.getApplicationComponent().httpClient; TrendTweetImageInteractionImpl(getPage(), getSource(), getSearchPageName(), httpClient, fragmentManager) }
    private val mTrendTweetVideoInteractionImpl: TrendTweetVideoInteractionImpl by lazy { val httpClient: HttpClient = QuasaToApplication.getApplicationComponent().httpClient; TrendTweetVideoInteractionImpl(getPage(), getSource(), getSearchPageName(), httpClient, fragmentManager) }
    private val mTrendTweetTextInteractionImpl: TrendTweetTextInteractionImpl by lazy { val httpClient: HttpClient = QuasaToApplication.getApplicationComponent().httpClient; TrendTweetTextInteractionImpl(getPage(), getSource(), getSearchPageName(), httpClient, fragmentManager) }

    /**
     * One shared instance serves as the load-more sentinel. items.remove works on this same
     * object, and canLoadMore only allows loading while a LoadMoreComponent.Model is the adapter's
     * last model.
     */
    private val mLoadingMoreModel by lazy {
        LoadMoreComponent.Model(ResourceUtils.getString(R.string.load_more))
    }

    /**
     * Stays null until onViewCreated, so every use goes through a safe call.
     */
    private var adapter: SearchResultAdapter? = null
    /**
     * Set in onAttach and cleared in onDetach. It reaches the adapter only as the value held when
     * onViewCreated runs.
     */
    private var searchListener: SearchActionListener? = null
    /**
     * Wraps the same items list as this fragment, so tweet updates change the list in place and
     * then call back here to resubmit or notify.
     */
    private var trendInteraction: TweetListUpdater? = null

    private var keyword: String? = null
    private var source: Int = 0
    /**
     * Assigned only by createFragment and not stored in the arguments Bundle. A fragment built any
     * other way has none, and onVisibleLoad then binds nothing.
     */
    private var searchData: SearchAllBean? = null
    private var searchType: Int = 0
    /**
     * Holds every model shown in the list, in display order. Every add method appends here, and
     * nothing appears on screen until submitItems runs.
     */
    private val items = mutableListOf<Any>()
    /**
     * Kept as one instance so the reject path can remove exactly this object and the accept path
     * can flag it and notify only this model.
     */
    private val adultCard = TrendAdultViewModel(false)

    /**
     * Sends the inquiry card's two buttons to the adult-card handlers. It is passed to the adapter
     * in onViewCreated.
     */
    private val adapterListener = object : InquiryAdapter.Interaction {
        override fun onNegativeClick() {
            this@SearchResultFragment2.onAdultCardRejected()
        }

        override fun onPositiveClick() {
            this@SearchResultFragment2.onAdultCardAccepted()
        }
    }

    /**
     * Missing arguments leave the defaults: a null keyword, source 0 and search type 0. Later
     * branches compare against these values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            keyword = it.getString(KEY_KEYWORLD)
            source = it.getInt(KEY_SOURCE)
            searchType = it.getInt(KEY_TYPE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_search_all_list_new, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)

        mRecyclerView.run {
            layoutManager = mLayoutManager
            itemAnimator = com.quavarex.lego.util.LegoItemAnimator()
            // Reaching the idle state may start a page load. Every state change rebinds the
            // visible rows, but during a scroll only downward movement (dy > 0) triggers a rebind.
            addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        loadMoreIfNeeded()
                    }
                    bindVisibleItems()
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (dy > 0) {
                        bindVisibleItems()
                    }
                }
            })
        }
        // onAttach runs before view creation, so searchListener is already set here.
        // searchLogParams is read once at this point and builds a fresh map holding the keyword as
        // it is now.
        adapter = SearchResultAdapter(activity, keyword, searchListener,
                mTrendTweetMusicAudioImpl,
                mTrendTweetMusicVideoImpl,
                mTrendTweetImageInteractionImpl,
                mTrendTweetVideoInteractionImpl,
                mTrendTweetTextInteractionImpl,
                adapterListener, searchLogParams as Map<String, Any>)
        mRecyclerView.adapter = adapter
    }

    /**
     * Results are built only on the first time the fragment becomes visible. Building again would
     * append a second copy of every section to items.
     */
    override fun onVisibleLoad(isFirstPrime: Boolean) {
        if (isFirstPrime) {
            searchData?.run {
                bindSearchResult(this)
            }
        }
    }

    /**
     * The host context must implement SearchActionListener, otherwise attaching throws. The
     * TweetListUpdater callbacks work like this: a data-set change resubmits the whole list, a
     * single-model change notifies just that model, and a cover change refreshes everything. Tweet
     * removals and bar-size changes are ignored here.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is SearchActionListener) {
            searchListener = context
        } else {
            throw RuntimeException(context?.toString() + " must implement OnSearchFragmentInteractionListener")
        }

        trendInteraction = TweetListUpdater(items, object : TweetListUpdater.TweetListListener {
            override fun onTweetRemoved(tweetId: String?) {}

            override fun onDataSetChanged() {
                submitItems()
            }

            override fun onItemChanged(model: Any) {
                adapter?.notifyModelChanged(model)
            }

            override fun onCoverChanged() {
                adapter?.notifyDataSetChanged()
            }

            override fun onBarSizeChanged(isShow: Boolean, height: Int) {}
        })
        trendInteraction?.subscribeEvents()
    }

    /**
     * Undoes onAttach: it drops the listener and clears the updater's event subscriptions before
     * the base class detaches.
     */
    override fun onDetach() {
        searchListener = null
        trendInteraction?.clear()
        trendInteraction = null
        super.onDetach()
    }

    /**
     * The adult card goes first so it sits at the top. With recommended songs, a message item is
     * followed either by hot topics or by the song list. With an order list, the best match, the
     * ordered sections and the post feed follow. Otherwise the result is either hot topics or an
     * empty-result row. For example, orderList ["songs","users"] with no best match and no feed
     * gives: songs header, cards, footer, users header, holder, footer, message item.
     */
    private fun bindSearchResult(data: SearchAllBean) {
        addAdultCard()
        if (data.hasRecSongs()) {
            addMessageItem()
            if (AppConfig.isStarmOrJalebee && SearchTypes.isAllSearchType(searchType)) {
                loadHotTopics()
            } else {
                addRecSongs(data)
            }
            // A success event is tracked only for source value 7. This branch sends no keyword,
            // while the ordered-list branch does.
            if (source == 7) {
                EventLogger.getInstance().trackClick("search", "search_success", null, null)
            }
        } else if (data.hasOrderList()) {
            addBestSection(data)
            addOrderedSections(data)
            addPostFeed(data)
            if (source == 7) {
                EventLogger.getInstance().trackClick("search", "search_success", null, ArrayMap<String, Any?>().apply { put("keyword", keyword) })
            }
        } else {
            if (AppConfig.isStarmOrJalebee && SearchTypes.isAllSearchType(searchType)) {
                addMessageItem()
                loadHotTopics()
            } else {
                addEmptyResult()
            }
        }
        // The list is submitted once here. Hot topics arrive later and are appended with their own
        // submit. The 300 ms delay lets the RecyclerView lay out rows before visible holders are
        // looked up.
        submitItems()
        mRecyclerView.postDelayed({
            bindVisibleItems()
        }, 300)
    }

    /**
     * Every change to items must be followed by this call before it reaches the adapter.
     */
    private fun submitItems() {
        adapter?.updateModels(items)
    }

    /**
     * The header's action text is null, so unlike the other sections this one offers no "see all"
     * entry.
     */
    private fun addRecSongs(data: SearchAllBean) {
        if (data.hasRecSongs()) {
            items += SearchHeader(1, ResourceUtils.getString(R.string.search_recommend_songs_title), null)
            data.recSongs.forEach { items += SongCard(it) }
            items += SectionFooterModel()
        }
    }

    /**
     * Only the first matching type is used, checked in the order song, artist, user. The title is
     * HTML from a string resource formatted with a color int and the score, so a score of 87 shows
     * as "87%".
     */
    private fun addBestSection(data: SearchAllBean) {
        if (data.hasBest()) {
            when {
                data.best.hasTypeSong() -> {
                    items += TitleHolder(Html.fromHtml(
                            ResourceUtils.getString(R.string.search_title_best_songs_new_v1, ResourceUtils.getColor(R.color.common_base_color), "${data.best.score}%")))
                    items += SongItem(data.best.song)
                    items += SectionFooterModel()
                }
                data.best.hasTypeArtist() -> {
                    items += TitleHolder(Html.fromHtml(
                            ResourceUtils.getString(R.string.search_title_best_songs_new_v1, ResourceUtils.getColor(R.color.common_base_color), "${data.best.score}%")))
                    items += ArtistCard(data.best.artist)
                    items += SectionFooterModel()
                }
                data.best.hasTypeUser() -> {
                    items += TitleHolder(Html.fromHtml(
                            ResourceUtils.getString(R.string.search_title_best_songs_new_v1, ResourceUtils.getColor(R.color.common_base_color), "${data.best.score}%")))
                    items += UserWrapper(data.best.user)
                    items += SectionFooterModel()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Each name in orderList adds its section in that order. Unknown names are skipped, and a
     * repeated name adds its section again. Without an order list, the app config picks between
     * two fixed orders.
     */
    private fun addOrderedSections(data: SearchAllBean) {
        if (data.hasOrderList()) {
            data.orderList.forEach {
                when (it) {
                    "users" -> addUsers(data)
                    "topics" -> addTopics(data)
                    "songs" -> addSongs(data)
                    "artists" -> addSingers(data)
                    else -> {
                    }
                }
            }
        } else {
            if (AppConfig.isStarmOrJalebee) {
                addSectionsDefault(data)
            } else {
                addSectionsAlternate(data)
            }
        }
    }

    /**
     * Order: users, topics, songs, singers.
     */
    private fun addSectionsDefault(data: SearchAllBean) {
        addUsers(data)
        addTopics(data)
        addSongs(data)
        addSingers(data)
    }

    /**
     * Order: users, songs, singers, topics.
     */
    private fun addSectionsAlternate(data: SearchAllBean) {
        addUsers(data)
        addSongs(data)
        addSingers(data)
        addTopics(data)
    }

    private fun addSongs(data: SearchAllBean) {
        if (data.hasSongs()) {
            items += SearchHeader(1, ResourceUtils.getString(R.string.search_title_songs), ResourceUtils.getString(R.string.see_all))
            data.songs.forEach { items += SongCard(it) }
            items += SectionFooterModel()
        }
    }

    private fun addSingers(data: SearchAllBean) {
        if (data.hasSingers()) {
            items += SearchHeader(4, ResourceUtils.getString(R.string.search_title_singers), ResourceUtils.getString(R.string.see_all))
            data.artists.forEach { items += ArtistItem(it) }
            items += SectionFooterModel()
        }
    }

    /**
     * All users go into a single UserListHolder row instead of one row per user.
     */
    private fun addUsers(data: SearchAllBean) {
        if (data.hasUsers()) {
            items += SearchHeader(2, ResourceUtils.getString(R.string.search_title_people), ResourceUtils.getString(R.string.see_all))

            items += UserListHolder(data.users)
            items += SectionFooterModel()
        }
    }

    /**
     * Shows topics only for the all-search type. With isShowMore false, as used for hot topics,
     * the title changes, the action text is empty and no footer follows. Topic objects are added
     * to items directly, unwrapped.
     */
    private fun addTopics(data: SearchAllBean, isShowMore: Boolean = true) {
        if (SearchTypes.isAllSearchType(searchType) && data.hasTopic()) {
            items += SearchHeader(3,
                    if (isShowMore) ResourceUtils.getString(R.string.topic_section_title) else ResourceUtils.getString(R.string.topic_hot_search),
                    if (isShowMore) ResourceUtils.getString(R.string.see_all) else "")
            items.addAll(data.topics)
            if (isShowMore) {
                items += SectionFooterModel()
            }
        }
    }

    /**
     * Only feed entries with container type "sm" are mapped; all others are dropped. With more
     * than five tweets, the message item goes in at index 4, so eight tweets become t1–t4,
     * message, t5–t8. With five or fewer, it follows the last tweet. The loading sentinel is added
     * only when at least one tweet was mapped, so an empty feed never enables load-more.
     */
    private fun addPostFeed(data: SearchAllBean) {
        if (SearchTypes.isAllSearchType(searchType) && data is SearchAllBeanM && data.hasPostList()) {
            val tweets = mutableListOf<Any>()
            // A failure while mapping one item is logged and that item is skipped. The rest of
            // the feed is still mapped.
            data.feedList?.forEach {
                try {
                    val model = when (it.containerType) {
                        "sm" -> toTweetViewModel(it)
                        else -> null
                    }

                    model?.let { tweets.add(it) }
                } catch (e: Exception) {
                    Log.w("SearchResultFragment2", "Failed to map feed item", e)
                }
            }

            if (tweets.size > 0) {
                items += SearchHeader(5, ResourceUtils.getString(R.string.songs), ResourceUtils.getString(R.string.see_all))
                if (tweets.size > 5) {
                    tweets.add(4, SearchMessageItem())
                    items.addAll(tweets)
                } else {
                    items.addAll(tweets)
                    items += SearchMessageItem()
                }

                items += mLoadingMoreModel
            } else {
                addMessageItem()
            }
        } else {
            addMessageItem()
        }
    }

    /**
     * The mapper may return null, and the caller skips null models.
     */
    private fun toTweetViewModel(bean: TrendResponseItemModel): Any? {
        return TweetViewModel.mapToTweetViewModel(bean.tweetBean, bean.forYou, bean.recommend, bean.containerId, bean.containerType, false, false, bean.tweetSymbol)
    }

    private fun addMessageItem() {
        items += SearchMessageItem()
    }

    /**
     * Adds one row that stands for "no results".
     */
    fun addEmptyResult() {
        items += NoContentItem()
    }

    /**
     * getPage and getSource feed LogParams. getPage also names the page given to each interaction
     * object.
     */
    override fun getPage(): String = "search_result"

    override fun getSource(): String = "search_result:all"

    /**
     * 请求热门话题，并作为话题区块追加到列表
     */
    private fun loadHotTopics() {
        // Only a successful response with non-null topics does anything. Errors, network failures
        // and finish are ignored, leaving the message item with no topic section after it. The
        // topics are wrapped in a fresh SearchAllBean so addTopics can be reused in its hot-search
        // form, and its search-type check still applies.
        val subscriber = object : ApiSubscriber<TopicRankResponse>() {
            override fun onSuccess(model: TopicRankResponse) {
                model.topics?.let {
                    val searchAllBean = SearchAllBean()
                    searchAllBean.topics = it
                    addTopics(searchAllBean, false)
                    submitItems()
                }
            }

            override fun onFinish() {

            }

            override fun onApiError(code: Int, message: String) {

            }

            override fun onNetworkError() {

            }
        }
        // The request runs on the io scheduler and its result is observed on the main thread,
        // because onSuccess changes items and the adapter. The subscriber's disposable is
        // registered through addDisposable, like the timer in scheduleLoadMore.
        mHttpClient.api().topicRank.run {
            subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(subscriber)
            addDisposable(subscriber.disposable)
        }
    }

    /**
     * Builds a new map on each read. search_key joins the keyword and the session id with "_"; a
     * null keyword becomes the text "null" under Kotlin string concatenation.
     */
    private val searchLogParams: Map<String, Any?>
        get() {
            return ArrayMap<String, Any?>().apply {
                put("keyword", keyword)
                put("search_key", keyword + "_" + AnalyticsSession.sessionId)
                put("tab", "all")
            }
        }

    /**
     * Returns early while row 0 shows an ItemsCountTipHolder. Otherwise it walks every visible
     * position from first to last inclusive. For each model whose component is a ModelBinder and
     * whose holder is attached, it binds the model straight into that holder without notifying the
     * adapter.
     */
    private fun bindVisibleItems() {
        if (mRecyclerView.findViewHolderForAdapterPosition(0) is ItemsCountTipHolder) {
            return
        }
        val firstItem = mLayoutManager.findFirstVisibleItemPosition()
        // With no adapter, lastItem becomes -1 and the guard below returns. Without a layout,
        // findFirstVisibleItemPosition also yields -1.
        val lastItem = Math.min(mLayoutManager.findLastVisibleItemPosition(), adapter?.itemCount ?: -1)
        if (firstItem < 0 || lastItem < 0 || firstItem > lastItem) {
            return
        }
        var currentItem = firstItem
        while (true) {
            // getOrNull turns an index past the end of models into null, so that position is
            // skipped instead of throwing.
            val model = adapter?.models?.getOrNull(currentItem)
            val classLiteral = adapter?.findComponentClass(model)
            if (classLiteral != null) {
                val component = adapter?.findComponent(classLiteral)
                val viewHolder = mRecyclerView.findViewHolderForAdapterPosition(currentItem)
                if (component is ModelBinder<*, *> && viewHolder != null && model != null) {
                    @Suppress("UNCHECKED_CAST")
                    (component as? ModelBinder<RecyclerView.ViewHolder, Any>)?.bindModel(viewHolder, model)
                }
            }
            if (currentItem == lastItem) break else currentItem++
        }
    }

    /**
     * All conditions must hold: the bean's flag, the app config, the all-search type, a last-shown
     * time before today, and fewer than three showings. So the card appears at most once a day,
     * and this class never resets the counter.
     */
    private fun addAdultCard() {
        val showAdultList = searchData?.showAdultCard.isTrue()
        if (showAdultList && AppConfig.isStarmOrJalebee && SearchTypes.isAllSearchType(searchType)
                && CheckInHelper.isDateBeforeToday(AppPreferences.showSearchAdultLastTime)
                && AppPreferences.showSearchAdultCount < 3
        ) {
            items += adultCard
            // The showing is counted when the card is added to the list, whether or not it scrolls
            // into view.
            recordAdultCardShown()
        }
    }

    /**
     * Rejecting removes the card from the list and turns the adult filter off.
     */
    fun onAdultCardRejected() {
        logAdultCardClick(false)
        items.remove(adultCard)
        submitItems()
        setAdultFilter(false)
    }

    /**
     * Accepting keeps the card in place, flips its flag and refreshes only that model before
     * turning the adult filter on.
     */
    fun onAdultCardAccepted() {
        logAdultCardClick(true)
        adultCard.acceded = true
        adapter?.notifyModelChanged(adultCard)
        setAdultFilter(true)
    }

    private fun logAdultCardClick(isPositive: Boolean) {
        val itemName = if (isPositive) "adult_yes" else "adult_no"
        EventLogger.getInstance().trackClick("search_result", itemName, null, buildLogParams())
    }

    /**
     * Stores the current time for the once-a-day check in addAdultCard and raises the count toward
     * its limit of three.
     */
    private fun recordAdultCardShown() {
        AppPreferences.showSearchAdultLastTime = System.currentTimeMillis()
        AppPreferences.showSearchAdultCount = AppPreferences.showSearchAdultCount + 1

        EventLogger.getInstance().trackShow("search_result", "adult_card", null, buildLogParams())
    }

    /**
     * subscribeQuietly ignores the result of the status update, so a failure leaves the card's
     * state as it is.
     */
    private fun setAdultFilter(state: Boolean) {
        UserManager.updateAdultStatus(state, 16).subscribeQuietly()
    }

    /**
     * Holds the same keyword and search_key as searchLogParams but leaves out "tab". It is used
     * for the adult-card events.
     */
    private fun buildLogParams(): MutableMap<String, Any> {
        return MapUtils.of(
                "keyword", keyword,
                "search_key", "${keyword}_${AnalyticsSession.sessionId}")
    }

    override fun createPresenter(): SearchResultContract.SearchFragmentPresenter {
        return SearchResultPresenter(keyword)
    }

    private fun getSearchPageName(): String = getPage()

    /**
     * Runs when scrolling goes idle and when scheduleLoadMore's timer fires.
     */
    private fun loadMoreIfNeeded() {
        if (canLoadMore()) {
            presenter.loadMore()
        }
    }

    /**
     * The last visible row must be within the final three positions of items, and the adapter's
     * last model must be the sentinel. With 20 items, position 17 passes (17 >= 17) and 16 does
     * not.
     */
    private fun canLoadMore(): Boolean {
        val index = findLastVisiblePosition()

        return index >= 0 && index >= items.size - 3 && adapter?.models?.lastOrNull() is LoadMoreComponent.Model
    }

    /**
     * Returns -1 when there is no layout manager or it is not a LinearLayoutManager, and callers
     * treat that as nothing visible.
     */
    private fun findLastVisiblePosition(): Int {
        return mRecyclerView.layoutManager.let {
            if (it != null && it is LinearLayoutManager) {
                it.findLastVisibleItemPosition()
            } else {
                -1
            }
        }
    }

    /**
     * Without the sentinel, canLoadMore stays false until appendModels adds it back.
     */
    override fun removeLoadingMore() {
        items.remove(mLoadingMoreModel)
        submitItems()
    }

    /**
     * The sentinel is removed first and appended again after the new models, so it always stays
     * last. The delayed rebind then reaches the new rows once they are laid out.
     */
    override fun appendModels(models: List<Any>) {
        items.remove(mLoadingMoreModel)
        items.addAll(models)
        items += mLoadingMoreModel
        submitItems()
        mRecyclerView.postDelayed({
            bindVisibleItems()
        }, 300)
    }

    /**
     * Checks again after 300 ms through ioMainTransformer. The subscription is registered with
     * addDisposable.
     */
    override fun scheduleLoadMore() {
        addDisposable(io.reactivex.Observable.timer(300, TimeUnit.MILLISECONDS)
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe {
                    loadMoreIfNeeded()
                })
    }

    /**
     * Stops a fling only when the last visible row is the adapter's final position. With no
     * adapter or no models the target is -1, which equals the -1 of "nothing visible", so
     * scrolling is stopped then as well.
     */
    override fun stopScrollAtEnd() {
        val index = findLastVisiblePosition()
        if (index == (adapter?.models?.size ?: 0) - 1) {
            mRecyclerView.stopScroll()
        }
    }

    companion object {
        private const val KEY_KEYWORLD = "keyword"
        private const val KEY_SOURCE = "source"
        private const val KEY_TYPE = "search_type"

        /**
         * The keyword, source and search type go into the arguments Bundle, while the result data
         * is kept only in the searchData field.
         */
        fun createFragment(data: SearchAllBean, keyword: String, source: Int, searchType: Int): SearchResultFragment2 {
            return SearchResultFragment2().apply {
                val bundle = Bundle()
                bundle.putString(KEY_KEYWORLD, keyword)
                bundle.putInt(KEY_SOURCE, source)
                bundle.putInt(KEY_TYPE, searchType)
                this.arguments = bundle
                this.searchData = data
            }
        }
    }
}
