/*
 * Renders the combined search results tab as one RecyclerView built from keyed sections of a
 * SectionAdapter. The SearchAllBean passed to newInstance is unpacked in onCreate and turned into
 * sections on the first visible load. showResult chooses between a recommended-content layout, a
 * real-results layout and an empty layout. addOrderedSections lays out users, topics, songs and
 * artists either in the server-sent order list or in a fixed order. Taps inside sections are
 * logged and forwarded to the host activity through the SearchActionListener captured in onAttach,
 * while "more" links post NameEvents on the shared EventBus. A search-result ad may follow the
 * songs; its data is cached under the fragment's hash code until the view is destroyed.
 */
package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobimagic.adv.help.entity.AdvData;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.base.DataLoadFragment;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.framework.utils.keyboard.KeyboardHelper;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity;
import com.lorrenia.quasato.di.SearchComponent;
import com.lorrenia.quasato.event.NameEvent;
import com.lorrenia.quasato.general.bean.SearchAllBean;
import com.lorrenia.quasato.general.bean.SearchArtist;
import com.lorrenia.quasato.general.bean.SearchHistory;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.general.latency.SearchHistoryManager;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.general.view.recyclerview.section.SectionAdapter;
import com.lorrenia.quasato.magicad.AdCardListAdapter;
import com.lorrenia.quasato.magicad.AdvDataCache;
import com.lorrenia.quasato.magicad.MagicAdManager;
import com.lorrenia.quasato.magicad.track.AdTracker;
import com.lorrenia.quasato.search.SearchActionListener;
import com.lorrenia.quasato.search.SearchTypes;
import com.lorrenia.quasato.search.adapter.NoContentDelegate;
import com.lorrenia.quasato.search.adapter.SearchAllFeedbackSection;
import com.lorrenia.quasato.search.adapter.SearchAllSingerSection;
import com.lorrenia.quasato.search.adapter.SearchAllSongSection;
import com.lorrenia.quasato.search.adapter.SearchAllTopicSection;
import com.lorrenia.quasato.search.adapter.SearchAllUserSection;
import com.lorrenia.quasato.search.adapter.SearchBestArtistSection;
import com.lorrenia.quasato.search.adapter.SearchBestSongSection;
import com.lorrenia.quasato.search.adapter.SearchBestTagSection;
import com.lorrenia.quasato.search.adapter.SearchBestUserSection;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements LogParams through getPage and getSource, and passes those same two values into every
 * song section it builds.
 */
public class SearchAllFragment extends DataLoadFragment implements LogParams {
    @BindView(R.id.list)
    XRecyclerView allListView;
    /**
     * Shared singleton used here only to post NameEvents from "more" links, with the names "song",
     * "artist", "people" and "topic".
     */
    private EventBus eventBus = EventBus.getInstance();
    private SearchActionListener listener;
    /**
     * apiClient and recommendStore are not assigned in this class; they are filled by the
     * SearchComponent injection in onCreate, so nothing may use them before that call.
     */
    ApiClient apiClient;
    SearchHistoryManager recommendStore;
    /**
     * Created in onViewCreated. Every add* method removes its string key before adding under it,
     * so a repeated call supplies a fresh section for that key.
     */
    private SectionAdapter adapter;
    private String keyword;
    private int source;
    /**
     * Drives which sections appear. Picker types drop users, the tag and user best results, and
     * the feedback row. Sing-only types drop users and ignore song-detail taps. Topics appear only
     * when supportsTopics accepts the type.
     */
    public int searchType;
    private SearchAllBean searchData;

    /**
     * The bundle keys written here must match the ones read back in onCreate; the bean travels as
     * a Parcelable, so it survives fragment recreation.
     */
    public static SearchAllFragment newInstance(SearchAllBean data, String keyword, int source, int searchType) {
        SearchAllFragment fragment = new SearchAllFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        args.putString("keyword", keyword);
        args.putInt("source", source);
        args.putInt("search_type", searchType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because loadHottestTopics and postTopicFeed rely on the
        // injected fields. It runs again on every recreation.
        SearchComponent.builder().appComponent(QuasaToApplication.getAppComponent()).build().injectSearchAllFragment(this);
        // Without arguments every field keeps its default: keyword and searchData stay null,
        // source and searchType stay 0, and onVisibleLoad then renders nothing.
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            source = getArguments().getInt("source");
            searchData = getArguments().getParcelable("data");
            searchType = getArguments().getInt("search_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_all_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        allListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Refresh and paging are both off because the whole result set arrives in the single bean
        // and is never fetched again by this tab.
        allListView.setPullRefreshEnabled(false);
        allListView.setLoadingMoreEnabled(false);
        adapter = new SectionAdapter();
        allListView.setAdapter(adapter);
        // Any change of scroll state hides the soft keyboard, so it closes as soon as the user
        // drags the results.
        allListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                KeyboardHelper.hideKeyboard(getActivity());
            }
        });

    }

    @Override
    public void onVisibleLoad(boolean isFirstPrime) {
        // Sections are built only on the first visible load; later visibility changes leave the
        // list as it is, and a null bean renders nothing.
        if (isFirstPrime && searchData != null) {
            showResult(searchData);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SearchActionListener or attaching throws, which is why the
        // section callbacks call listener without a null check while the fragment is attached.
        if (context instanceof SearchActionListener) {
            listener = (SearchActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSearchFragmentInteractionListener");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        // Cleared on detach, so the click callbacks that use listener are valid only while the
        // fragment is attached.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Drops the ad that addMagicAd cached under this fragment's hashCode; the key must be the
        // same int value used there.
        AdvDataCache.INSTANCE.remove(Integer.valueOf(this.hashCode()));
        super.onDestroyView();
    }

    /**
     * Has three branches. If recommended songs are present, the feedback row goes first, followed
     * by either an asynchronous hottest-topics load or the recommended songs. If any real result
     * is present, the best section, the ordered sections and finally the feedback row are added.
     * Otherwise the list gets feedback plus topics, or the empty view. For example, a bean holding
     * only users and songs yields user, song, ad and feedback sections.
     */
    private void showResult(SearchAllBean data) {
        if (data.hasRecSongs()) {
            // 没有搜到结果，显示推荐内容
            addFeedback();
            // When the config check and supportsTopics both pass, hottest topics replace the
            // recommended songs; they arrive later and trigger their own refresh.
            if (AppConfig.instance.isStarmOrJalebee() && SearchTypes.supportsTopics(searchType)) {
                loadHottestTopics();
            } else {
                addRecSongs(data);
            }
            // Only source 7 logs success here, and this branch sends no keyword map.
            if (source == 7) {
                EventLogger.getInstance().trackClick("search", "search_success", null, null);
            }
        } else if (data.hasBest() || data.hasSongs() || data.hasSingers() || data.hasUsers() || data.hasTopic()) {
            addBestSection(data);
            addOrderedSections(data);
            addFeedback();
            // Same source 7 check, but this branch attaches the keyword to the success event.
            if (source == 7) {
                ArrayMap<String, Object> map = new ArrayMap<>();
                map.put("keyword", keyword);
                EventLogger.getInstance().trackClick("search", "search_success", null, map);
            }
        } else {
            if (AppConfig.instance.isStarmOrJalebee() && SearchTypes.supportsTopics(searchType)) {
                addFeedback();
                loadHottestTopics();
            } else {
                showEmpty();
            }
        }
        // One refresh after all synchronous sections are added; the asynchronous topic load calls
        // notifyDataSetChanged itself.
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses its own "rec_song" key and the recommended-songs title. It passes false where addSongs
     * passes true, and its more callback does nothing.
     */
    private void addRecSongs(SearchAllBean data) {
        if (data.hasRecSongs()) {
            adapter.removeSection("rec_song");
            adapter.addSection("rec_song", new SearchAllSongSection(this, getPage(), getSource(), keyword, data.recSongs,
                    ResourceUtils.getString(R.string.search_recommend_songs_title), new SearchAllSongSection.SongActionListener() {
                @Override
                public void onSongClicked(SearchSong item) {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_all_tab_song", "song_detail");
                    listener.onSongClick(item);
                }

                @Override
                public void onSingClicked(SearchSong item) {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_all_tab_song", "song_sing");
                    listener.onSongFollow(item);
                }

                @Override
                public void onMoreClicked() {

                }
            }, false, searchType));

        }
    }

    /**
     * Adds at most one best section, tried in the order song, artist, tag, user. For picker types
     * the tag and user cases are skipped, so a best result of those kinds adds no section. Each
     * title formats the score with a percent sign and the base color, so a score of 87 shows
     * "87%".
     */
    private void addBestSection(SearchAllBean data) {
        if (data.hasBest()) {
            adapter.removeSection("best");
            if (data.best.hasTypeSong()) {
                adapter.addSection("best", new SearchBestSongSection(this, data.best.song,
                        Html.fromHtml(ResourceUtils.getStringFormatted(R.string.search_title_best_songs_new_v1, ResourceUtils.getColor(R.color.common_base_color), data.best.score + "%")), searchType,
                        new SearchBestSongSection.SongClickListener() {
                            @Override
                            public void onItemClick(SearchSong item) {
                                // With searchType 4, tapping the best song row does nothing, but
                                // the sing action still works.
                                if (searchType == 4) {
                                    return;
                                }
                                AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_all_tab_song", "song_detail");
                                listener.onSongClick(item);
                            }

                            @Override
                            public void onSingClick(SearchSong item) {
                                AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_all_tab_song", "song_sing");
                                listener.onSongFollow(item);
                            }
                        }));
            } else if (data.best.hasTypeArtist()) {
                adapter.addSection("best", new SearchBestArtistSection(this, data.best.artist,
                        Html.fromHtml(ResourceUtils.getStringFormatted(R.string.search_title_best_songs_new_v1, ResourceUtils.getColor(R.color.common_base_color), data.best.score + "%")),
                        item -> listener.onArtistClick(item)));
            } else if (!SearchTypes.isPickerType(searchType) && data.best.hasTypeTag()) {
                adapter.addSection("best", new SearchBestTagSection(this, data.best.tag,
                        Html.fromHtml(ResourceUtils.getStringFormatted(R.string.search_title_best_songs_new_v1, ResourceUtils.getColor(R.color.common_base_color), data.best.score + "%")),
                        item -> listener.onTagClick(item)));
            } else if (!SearchTypes.isPickerType(searchType) && data.best.hasTypeUser()) {
                adapter.addSection("best", new SearchBestUserSection(this, data.best.user,
                        Html.fromHtml(ResourceUtils.getStringFormatted(R.string.search_title_best_songs_new_v1, ResourceUtils.getColor(R.color.common_base_color), data.best.score + "%")),
                        item -> listener.onUserClick(item)));
            }
        }
    }

    /**
     * Follows the server order list: each known type string adds its section, unknown strings are
     * skipped, and a repeated type rebuilds its section under the same key. The ad is tried right
     * after songs, and only when songs exist.
     */
    private void addOrderedSections(SearchAllBean data) {
        if (data.hasOrderList()) {
            for (String type : data.orderList) {
                if ("users".equals(type)) {
                    addUsers(data);
                } else if ("topics".equals(type)) {
                    addTopics(data);
                } else if ("songs".equals(type)) {
                    addSongs(data);
                    if (data.hasSongs()) {
                        addMagicAd();
                    }
                } else if ("artists".equals(type)) {
                    addSingers(data);
                }
            }
        } else if (AppConfig.instance.isStarmOrJalebee()) {
            addDefaultOrderSections(data);
        } else {
            addLegacySections(data);
        }
    }

    private void addDefaultOrderSections(SearchAllBean data) {
        addUsers(data);
        addTopics(data);
        addSongs(data);
        if (data.hasSongs()) {
            addMagicAd();
        }
        addSingers(data);
    }

    private void addLegacySections(SearchAllBean data) {
        addUsers(data);
        addSongs(data);
        if (data.hasSongs()) {
            addMagicAd();
        }
        addSingers(data);
        addTopics(data);
    }

    /**
     * Returns early when the device hides ads. Otherwise it tracks the request, fetches ads for
     * the search-result slot, and tracks a second time with a success flag. A null or empty list
     * adds no section.
     */
    private void addMagicAd() {
        if (DeviceUtils.shouldHideAds()) {
            return;
        }
        AdTracker.trackAdRequest(sourceName, pageName, String.valueOf(ResourceUtils.getInteger(R.integer.mid_search_result)));
        List<AdvData> advDatas = MagicAdManager.getInstance().getAdDataList(ResourceUtils.getInteger(R.integer.mid_search_result));
        if (advDatas != null && advDatas.size() != 0) {
            AdTracker.trackAdRequest(sourceName, pageName, String.valueOf(ResourceUtils.getInteger(R.integer.mid_search_result)), true);
            adapter.removeSection("magicad");
            // Only the first ad is shown. That same ad is cached under this fragment's hashCode so
            // onDestroyView can remove it.
            adapter.addSection("magicad", new AdCardListAdapter(advDatas.subList(0, 1)));
            AdvDataCache.INSTANCE.put(this.hashCode(), advDatas.get(0));
        } else {
            AdTracker.trackAdRequest(sourceName, pageName, String.valueOf(ResourceUtils.getInteger(R.integer.mid_search_result)), false);
        }
    }

    /**
     * Replaces the "song" section with the real search songs and a working more link that posts
     * "song".
     */
    private void addSongs(SearchAllBean data) {
        if (data.hasSongs()) {
            adapter.removeSection("song");
            adapter.addSection("song", new SearchAllSongSection(this, getPage(), getSource(), keyword, data.songs,
                    ResourceUtils.getString(R.string.search_title_songs),
                    new SearchAllSongSection.SongActionListener() {
                        @Override
                        public void onSongClicked(SearchSong item) {
                            // Picker and sing-only types ignore taps on the song row itself, while
                            // the sing button still reaches onSongFollow.
                            if (SearchTypes.isPickerType(searchType) || SearchTypes.isSingOnlyType(searchType)) {
                                return;
                            }
                            AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_all_tab_song", "song_detail");
                            listener.onSongClick(item);
                        }

                        @Override
                        public void onSingClicked(SearchSong item) {
                            AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_all_tab_song", "song_sing");
                            listener.onSongFollow(item);
                        }

                        @Override
                        public void onMoreClicked() {
                            eventBus.post(new NameEvent("song"));
                        }
                    }, true, searchType));
        }
    }

    private void addSingers(SearchAllBean data) {
        if (data.hasSingers()) {
            adapter.removeSection("singer");
            adapter.addSection("singer", new SearchAllSingerSection(this, keyword, data.artists, new SearchAllSingerSection.SingerSectionListener() {
                @Override
                public void onArtistClick(SearchArtist item) {
                    // Entries flagged isArtist open the artist page; all other entries are logged
                    // as users and forwarded to onArtistFollow instead.
                    if (item.isArtist) {
                        AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_all_tab_singer");
                        listener.onArtistClick(item);
                    } else {
                        AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_all_tab_user");
                        listener.onArtistFollow(item);
                    }
                }

                @Override
                public void onMoreClick() {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_all_tab_see_more");
                    eventBus.post(new NameEvent("artist"));
                }
            }));
        }
    }

    private void addUsers(SearchAllBean data) {
        // Users are shown only when the type is neither picker nor sing-only and the bean has
        // users.
        if (!SearchTypes.isPickerType(searchType) && !SearchTypes.isSingOnlyType(searchType) && data.hasUsers()) {
            adapter.removeSection("user");
            adapter.addSection("user", new SearchAllUserSection(this, keyword,
                    data.users, new SearchAllUserSection.UserActionListener() {
                @Override
                public void onMoreClicked() {
                    eventBus.post(new NameEvent("people"));
                }
            }));
        }
    }

    private void addTopics(SearchAllBean data) {
        // Shared by the normal layout and loadHottestTopics, so both honour the supportsTopics
        // check and the "topic" key.
        if (SearchTypes.supportsTopics(searchType) && data.hasTopic()) {
            adapter.removeSection("topic");
            adapter.addSection("topic", new SearchAllTopicSection(keyword, data.topics, new SearchAllTopicSection.TopicActionListener() {
                @Override
                public void onTopicClicked(TopicModel item) {
                    // A tap is ignored when the fragment has no activity or the topic has no id.
                    // Otherwise it is recorded in search history before the detail screen opens.
                    if (getActivity() == null || TextUtils.isEmpty(item.topicId)) {
                        return;
                    }
                    postTopicFeed(item);
                    TopicDetailActivity.launch(getActivity(), item.topicId);
                }

                @Override
                public void onMoreClicked() {
                    eventBus.post(new NameEvent("topic"));
                }
            }));
        }
    }

    private void addFeedback() {
        // The feedback row is omitted for picker types. A show event is logged each time the row
        // is added, not each time it scrolls into view.
        if (!SearchTypes.isPickerType(searchType)) {
            EventLogger.getInstance().trackShow("search_result", "search_feedback", null, MapUtils.mapOf("keyword", keyword));
            adapter.removeSection("upload");
            // A tap logs the click and then calls onClearHistory on the host.
            adapter.addSection("upload", new SearchAllFeedbackSection(() -> {
                EventLogger.getInstance().trackClick("search_result", "search_feedback", null, MapUtils.mapOf("keyword", keyword));
                listener.onClearHistory();
            }));
        }
    }

    /**
     * Only registers the "empty" section; the caller must refresh the adapter, which showResult
     * does at its end.
     */
    public void showEmpty() {
        adapter.removeSection("empty");
        adapter.addSection("empty", new NoContentDelegate());
    }

    @Override
    public String getPage() {
        return "search_result";
    }

    @Override
    public String getSource() {
        return "search_result:all";
    }

    private void postTopicFeed(TopicModel topicModel) {

        // Builds a history entry from the topic name run through the topic template, stamped with
        // the current time, then sets type 2 and the topic's action URL before storing it in
        // recommendStore.
        SearchHistory bean = new SearchHistory(ResourceUtils.getStringFormatted(R.string.topic_template, topicModel.name), System.currentTimeMillis());
        bean.type = 2;
        bean.actionUrl = topicModel.actionUrl;
        recommendStore.addHistory(bean);

    }

    /**
     * 加载最热话题并显示
     */
    private void loadHottestTopics() {
        // Only onSuccess acts. It wraps the topic list in a fresh bean so addTopics can apply its
        // usual checks; finish and error callbacks leave the list unchanged.
        class HottestTopicSubscriber extends ApiSubscriber<List<TopicModel>> {

            @Override
            public void onSuccess(List<TopicModel> model) {
                SearchAllBean searchAllBean = new SearchAllBean();
                searchAllBean.topics = model;
                addTopics(searchAllBean);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onApiError(int code, String message) {

            }

            @Override
            public void onNetworkError() {

            }
        }

        // The request runs on the io scheduler and delivers on the main thread, because onSuccess
        // touches the adapter. The disposable is handed to the base class through addDisposable.
        Disposable disposable = apiClient.getApiService().getHottestTopic()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new HottestTopicSubscriber())
                .getDisposable();
        addDisposable(disposable);
    }
}
