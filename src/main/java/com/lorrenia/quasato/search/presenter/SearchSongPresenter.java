/*
 * Loads song search results page by page for a view, choosing on each request between the karaoke
 * endpoint and the regular song endpoint based on searchType. search resets to page 1, cancels
 * earlier requests and rebuilds the results list. loadMoreResults increments the shared page,
 * appends to the same list and shows the whole list again. On the IO thread, setPageInfo stamps
 * each response with page, position, recommendation and karaoke-source flags. results is typed
 * List<Object> so that a feedback item can follow the songs, and successful regular searches are
 * also reported to two analytics loggers.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.di.SearchComponent;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.general.bean.SearchSongResult;
import com.lorrenia.quasato.general.contract.SearchContract;
import com.lorrenia.quasato.search.SearchTypes;
import com.lorrenia.quasato.search.bean.SearchItemFeedback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchSongPresenter implements SearchContract.SearchPresenter {

    private static final String TAG = SearchSongPresenter.class.getSimpleName();

    /**
     * Typed List<Object> because a SearchItemFeedback entry may be added alongside the SearchSong
     * items.
     */
    private SearchContract.SearchView<List<Object>> view;

    /**
     * Filled by SearchComponent.injectSearchSongPresenter in the constructor. It must not be used before that
     * call.
     */
    ApiClient apiService;

    private String keyword;
    private int page = 1;

    private CompositeDisposable disposables;

    private List<Object> results;
    /**
     * Read on every request and inside setPageInfo, so it decides both which endpoint is called
     * and the ktvFrom flag on every song.
     */
    private int searchType;

    public SearchSongPresenter(SearchContract.SearchView<List<Object>> view, int searchType) {
        this.view = view;
        this.disposables = new CompositeDisposable();
        this.searchType = searchType;
        results = new ArrayList<>();
        SearchComponent.builder().appComponent(QuasaToApplication.getAppComponent()).build().injectSearchSongPresenter(this);
    }

    @Override
    public void onPageLoad() {

    }

    @Override
    public void onPageUnload() {
        this.disposables.clear();
    }

    @Override
    public void search(String keyword) {
        this.keyword = keyword;
        view.showLoadingMore();
        ApiSubscriber<SearchSongResult> subscriber = new ApiSubscriber<SearchSongResult>() {
            @Override
            public void onSuccess(SearchSongResult model) {
                // Stamps the response again, this time with the page field as it stands when the
                // callback runs on the main thread.
                setPageInfo(model, page);
                // The list is shared with load-more, so it is emptied before the first page's
                // items go in.
                results.clear();

                if (model.hasSuggest()) {
                    view.showError(model.suggest.get(0));
                }

                // Recommended songs, when present, are shown instead of regular songs. The
                // recommendation analytics event fires only if the response is also flagged as a
                // recommendation result.
                if (model.hasRecSongs()) {
                    results.addAll(model.recSongs);
                    view.showHotResult(results);
                    if (model.isRecResult()) {
                        AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "show_search_result_recommend");
                    }
                } else {
                    results.addAll(model.songs);

                    // The feedback entry goes after the songs and only when regular songs came
                    // back. Example: 20 songs give a list of 21 with the feedback entry at index
                    // 20.
                    if (model.hasSongs()) {
                        SearchItemFeedback searchItemFeedback = new SearchItemFeedback();
                        results.add(searchItemFeedback);
                    }

                    view.showResult(results);
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "show_search_result_song_success", SearchSongPresenter.this.keyword);

                    // This local map shadows the keyword field, so the presenter's own keyword is
                    // reached through SearchSongPresenter.this.
                    Map<String, Object> keyword = new HashMap<>();
                    keyword.put("keyword", SearchSongPresenter.this.keyword);

                    EventLogger.getInstance().trackClick("search_result", "show_search_result_song_success", null, keyword);
                }
            }

            @Override
            public void onFinish() {
                view.showNoMore();
            }

            @Override
            public void onApiError(int code, String message) {
                view.showEmpty();
            }

            @Override
            public void onNetworkError() {
                view.showRetry();
            }
        };
        // Reset before the request is built. The map lambdas use the page captured here, not the
        // field.
        page = 1;
        disposables.clear();
        final int requestPage = page;

        if (SearchTypes.isKtvSearch(searchType)) {
            LogUtils2.debug(TAG, "alex--->ktvSearchSongs");
            // The karaoke search takes a third argument, fixed here at 0.
            apiService.getApiService().ktvSearchSongs(keyword, page, 0)
                    .map(searchSongsBean -> {
                        setPageInfo(searchSongsBean, requestPage);
                        return searchSongsBean;
                    })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

        } else {
            apiService.searchSong(keyword, page)
                    .map(searchSongsBean -> {
                        setPageInfo(searchSongsBean, requestPage);
                        return searchSongsBean;
                    })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }
        disposables.add(subscriber.getDisposable());
    }

    @Override
    public void loadMoreResults() {
        ApiSubscriber<SearchSongResult> subscriber = new ApiSubscriber<SearchSongResult>() {
            @Override
            public void onSuccess(SearchSongResult model) {
                // Pages are appended to the same list as the first page, so a feedback entry added
                // by search stays where it was, ahead of later pages' songs.
                if (model.hasRecSongs()) {
                    results.addAll(model.recSongs);
                    view.showHotResult(results);
                } else {
                    results.addAll(model.songs);
                    view.showResult(results);
                }
            }

            @Override
            public void onFinish() {
                view.setLoading(true);
            }

            @Override
            public void onApiError(int code, String message) {
                // Rolls back the increment made before the request, so the next load-more asks for
                // the same page again.
                page--;
            }

            @Override
            public void onNetworkError() {
                page--;
            }
        };
        // The request uses the keyword stored by the last search, so search must run before this
        // method.
        page++;
        final int requestPage = page;

        if (SearchTypes.isKtvSearch(searchType)) {
            LogUtils2.debug(TAG, "alex--->ktvSearchSongs-loadMore");
            apiService.getApiService().ktvSearchSongs(keyword, page, 0)
                    .map(searchSongsBean -> {
                        setPageInfo(searchSongsBean, requestPage);
                        return searchSongsBean;
                    })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

        } else {
            apiService.searchSong(keyword, page)
                    .map(searchSongsBean -> {
                        setPageInfo(searchSongsBean, requestPage);
                        return searchSongsBean;
                    })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }
        disposables.add(subscriber.getDisposable());
    }

    /**
     * Positions are indexes within one response, starting at 0. Recommended songs also get
     * setRecommend(true), and every song's ktvFrom records whether searchType is a karaoke search.
     */
    private void setPageInfo(SearchSongResult result, int page) {
        if (result.hasRecSongs()) {
            List<SearchSong> songs = result.recSongs;
            int size = songs.size();
            for (int i = 0; i < size; i++) {
                SearchSong song = songs.get(i);
                song.setPage(page);
                song.setPos(i);
                song.setRecommend(true);
                song.setKtvFrom(SearchTypes.isKtvSearch(searchType));
            }
        } else {
            List<SearchSong> songs = result.songs;
            int size = songs.size();
            for (int i = 0; i < size; i++) {
                SearchSong song = songs.get(i);
                song.setPage(page);
                song.setPos(i);
                song.setKtvFrom(SearchTypes.isKtvSearch(searchType));
            }
        }
    }

}
