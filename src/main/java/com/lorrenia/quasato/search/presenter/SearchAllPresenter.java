/*
 * Runs an all-category search for a keyword and hands one combined result to the view. search
 * records the keyword in history and picks one of two request chains by whether searchType is KTV.
 * Either way, decorateResults numbers every result list off the main thread, and the result is
 * delivered on the main thread to a subscriber that also logs analytics events. Each subscription
 * goes into one CompositeDisposable, which search and onPageUnload clear, so a superseded response
 * never reaches the view. The two collaborators are injected inside the constructor, so they are
 * set before any other method can run.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.di.SearchComponent;
import com.lorrenia.quasato.general.bean.SearchAllBean;
import com.lorrenia.quasato.general.bean.SearchArtist;
import com.lorrenia.quasato.general.bean.SearchHistory;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.general.bean.SearchTag;
import com.lorrenia.quasato.general.bean.SearchUser;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.general.contract.SearchContract;
import com.lorrenia.quasato.general.latency.SearchHistoryManager;
import com.lorrenia.quasato.search.SearchTypes;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAllPresenter implements SearchContract.SearchPresenter {

    public static final String TAG = SearchAllPresenter.class.getSimpleName();
    /**
     * Package-private, as is apiClient, so SearchAllPresenterMembersInjector can assign both
     * during construction.
     */
    SearchHistoryManager searchHistoryManager;
    ApiClient apiClient;
    private SearchContract.SearchView<SearchAllBean> view;
    private CompositeDisposable disposables;
    /**
     * Page sent with every request; nothing here changes it from 1, and decorateResults also
     * stamps page 1 on each item.
     */
    private int page = 1;
    private int searchType;
    /**
     * Last keyword passed to search, read by the subscriber so logged events carry the query.
     */
    private String keyword;

    /**
     * Injection runs last, after view and disposables are set; apiClient and searchHistoryManager
     * stay null until it returns.
     */
    public SearchAllPresenter(SearchContract.SearchView<SearchAllBean> view, int searchType) {
        this.view = view;
        this.disposables = new CompositeDisposable();
        this.searchType = searchType;

        // fills searchHistoryManager and apiClient
        SearchComponent.builder().appComponent(QuasaToApplication.getAppComponent()).build().injectSearchAllPresenter(this);
    }

    @Override
    public void onPageLoad() {
    }

    @Override
    public void onPageUnload() {
        // clear, unlike dispose, leaves the composite reusable, so a later search can still
        // register requests.
        disposables.clear();
    }

    @Override
    public void search(String keyword) {
        // Cancels the previous search first, so a slow earlier response cannot overwrite the
        // result of this one.
        disposables.clear();
        this.keyword = keyword;
        // Every call writes a new entry stamped with the current time, even for a repeated
        // keyword; this method does no deduplication itself.
        searchHistoryManager.addHistory(new SearchHistory(keyword, System.currentTimeMillis()));
        view.showLoadingMore();
        ApiSubscriber<SearchAllBean> subscriber = new ApiSubscriber<SearchAllBean>() {
            @Override
            public void onSuccess(SearchAllBean searchAllBean) {
                // The view gets the result before any event is logged.
                view.showResult(searchAllBean);
                if (searchAllBean.hasRecSongs()) {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "show_search_result_recommend");
                }
                // Only singers and songs decide success: a result with tags, users or topics but
                // no singers and no songs still logs search_fail.
                if (!searchAllBean.hasSingers() && !searchAllBean.hasSongs()) {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "search_fail", SearchAllPresenter.this.keyword);
                    Map<String, Object> params = new HashMap<>();
                    params.put("keyword", SearchAllPresenter.this.keyword);
                    EventLogger.getInstance().trackClick("search", "search_fail", null, params);
                }
                // Exact complement of the check above, so each result logs exactly one of
                // search_fail or show_search_result_all_success, each to both trackers.
                if (searchAllBean.hasSingers() || searchAllBean.hasSongs()) {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "show_search_result_all_success", SearchAllPresenter.this.keyword);

                    Map<String, Object> params = new HashMap<>();
                    params.put("keyword", SearchAllPresenter.this.keyword);
                    EventLogger.getInstance().trackClick("search_result", "show_search_result_all_success", null, params);
                }
            }

            @Override
            public void onFinish() {
                view.showNoMore();
            }

            @Override
            public void onApiError(int code, String message) {
                // API errors show the empty state, while network errors offer a retry instead.
                view.showEmpty();
            }

            @Override
            public void onNetworkError() {
                view.showRetry();
            }
        };
        // Non-KTV searches chain two requests for the same keyword and page: searchAll, then
        // getSearchPostTweet, whose feed list is attached to the first result.
        if (!SearchTypes.isKtv(searchType)) {
            apiClient
                    .searchAll(keyword, page)
                    .flatMap(searchAllBean -> apiClient
                            .getSearchPostTweet(keyword, page)
                            .map(trendResponseModel -> {
                                // The feed list is copied onto the search result so the view
                                // receives one object; if the feed request fails,
                                // onErrorReturnItem passes the search result on without it, so a
                                // feed failure never fails the whole search.
                                searchAllBean.feedList = trendResponseModel.getFeedList();
                                return searchAllBean;
                            })
                            .onErrorReturnItem(searchAllBean))
                    .map(searchAllBean -> {
                        // Numbering runs in map before observeOn, so it happens on the io thread
                        // and the view only ever sees numbered items.
                        decorateResults(searchAllBean);
                        return searchAllBean;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } else {
            LogUtils2.d(TAG, "jdoe--->searchKtvAll");
            // KTV searches make a single request with a third argument of 0 and get no feed list;
            // thread switching comes from the shared io/main transformer instead of explicit
            // schedulers.
            apiClient
                    .getApiService()
                    .searchKtvAll(keyword, page, 0)
                    .map(new Function<SearchAllBean, SearchAllBean>() {
                        @Override
                        public SearchAllBean apply(SearchAllBean searchAllBean) throws Exception {
                            // Returns the same instance, changed in place.
                            return decorate(searchAllBean);
                        }

                        public SearchAllBean decorate(SearchAllBean searchAllBean) {
                            decorateResults(searchAllBean);
                            return searchAllBean;
                        }
                    })
                    .compose(CacheTransformers.getIoMainTransformer())
                    .subscribe(subscriber);
        }

        // The disposable is registered after subscribe, so the next search or onPageUnload can
        // cancel this request.
        disposables.add(subscriber.getDisposable());

    }

    @Override
    public void loadMoreResults() {
    }

    /**
     * Changes items in place, stamping page 1 and the item's index within its own list, so
     * positions restart at 0 per category; the third song and the third tag both get pos 2. The
     * best song, songs and recommended songs also record whether searchType is KTV.
     */
    private void decorateResults(SearchAllBean searchAllBean) {
        // A best entry can exist without a song, so the song is null-checked before use.
        if (searchAllBean.hasBest() && null != searchAllBean.best.song) {
            searchAllBean.best.song.setKtvFrom(SearchTypes.isKtv(searchType));
        }
        if (searchAllBean.hasSongs()) {
            List<SearchSong> songs = searchAllBean.songs;
            int size = songs.size();
            for (int i = 0; i < size; i++) {
                SearchSong song = songs.get(i);
                song.setPage(1);
                song.setPos(i);
                song.setKtvFrom(SearchTypes.isKtv(searchType));
            }
        }
        if (searchAllBean.hasSingers()) {
            List<SearchArtist> artists = searchAllBean.artists;
            int size = artists.size();
            for (int i = 0; i < size; i++) {
                SearchArtist artist = artists.get(i);
                artist.setPage(1);
                artist.setPos(i);
            }
        }
        if (searchAllBean.hasTags()) {
            List<SearchTag> tags = searchAllBean.tags;
            int size = tags.size();
            for (int i = 0; i < size; i++) {
                SearchTag tag = tags.get(i);
                tag.setPage(1);
                tag.setPos(i);
            }
        }

        if (searchAllBean.hasTopic()) {
            List<TopicModel> tags = searchAllBean.topics;
            int size = tags.size();
            for (int i = 0; i < size; i++) {
                TopicModel tag = tags.get(i);
                tag.setPage(1);
                tag.setPos(i);
            }
        }

        if (searchAllBean.hasUsers()) {
            List<SearchUser> users = searchAllBean.users;
            int size = users.size();
            for (int i = 0; i < size; i++) {
                SearchUser tag = users.get(i);
                tag.setPage(1);
                tag.setPos(i);
            }
        }

        // recommended singers
        if (searchAllBean.hasRecSingers()) {
            List<SearchArtist> recArtists = searchAllBean.recArtists;
            int size = recArtists.size();
            for (int i = 0; i < size; i++) {
                SearchArtist artist = recArtists.get(i);
                artist.setPage(1);
                artist.setPos(i);
                // Only entries flagged isArtist are marked as recommended; the rest of recArtists
                // keep their existing flag.
                if (artist.isArtist) {
                    artist.setRecommend(true);
                }
            }
        }
        // recommended songs
        if (searchAllBean.hasRecSongs()) {
            List<SearchSong> recSongs = searchAllBean.recSongs;
            int size = recSongs.size();
            for (int i = 0; i < size; i++) {
                SearchSong song = recSongs.get(i);
                song.setPage(1);
                song.setPos(i);
                // Unlike recommended singers, every recommended song is marked as recommended.
                song.setRecommend(true);
                song.setKtvFrom(SearchTypes.isKtv(searchType));
            }
        }
    }


}
