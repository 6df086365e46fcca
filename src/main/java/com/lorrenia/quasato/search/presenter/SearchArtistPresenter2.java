/*
 * Drives an artist search list: search starts a new query at page 1 and replaces the shown list,
 * while loadMoreResults fetches the next page of the stored keyword and adds it to that list. Both
 * choose the request by searchType, either the KTV artist service call or the general
 * searchArtists call. Both tag each result with its page and position through setPageInfo on the
 * io scheduler, then deliver it to the view on the Android main thread. A response holds either
 * recommended artists or regular ones, and the view method called follows that. The shared page,
 * keyword and artists fields expect search to run before loadMoreResults, and onPageUnload cancels
 * any request still pending.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.di.SearchComponent;
import com.lorrenia.quasato.general.bean.SearchArtist;
import com.lorrenia.quasato.general.bean.SearchArtistResult;
import com.lorrenia.quasato.general.contract.SearchContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class SearchArtistPresenter2 implements SearchContract.SearchPresenter {

    private static final String TAG = SearchArtistPresenter2.class.getSimpleName();
    /**
     * Working list handed to the view: search replaces it with the response's list and
     * loadMoreResults adds each later page to it, so the view receives everything loaded so far.
     */
    private List<SearchArtist> artists;
    private CompositeDisposable disposables;
    private SearchContract.SearchView<List<SearchArtist>> view;
    /**
     * Last page requested, counted from 1; it is raised before each load-more request and lowered
     * again when that request fails.
     */
    private int page = 1;
    /**
     * Set by search and reused by loadMoreResults, so paging follows the query the user last
     * searched.
     */
    private String keyword;
    /**
     * Fixed at construction and checked on every request to choose between the KTV service call
     * and the general artist search.
     */
    private int searchType;

    @Inject
    ApiClient api;

    public SearchArtistPresenter2(SearchContract.SearchView<List<SearchArtist>> view, int searchType) {
        this.view = view;
        disposables = new CompositeDisposable();
        this.searchType = searchType;
        artists = new ArrayList<>();
        // Field injection fills api here, so requests can only be made once the constructor has
        // returned.
        SearchComponent.builder()
                .appComponent(QuasaToApplication.getAppComponent())
                .build().injectSearchArtistPresenter2(this);
    }

    @Override
    public void onPageLoad() {

    }

    @Override
    public void onPageUnload() {
        // Disposes every request added to the set, so no callback reaches the view after unload;
        // clear keeps the set usable for a later search.
        disposables.clear();
    }

    @Override
    public void search(String key) {
        // Stored before the request so loadMoreResults pages through the same query.
        keyword = key;
        view.showLoadingMore();
        ApiSubscriber<SearchArtistResult> subscriber = new ApiSubscriber<SearchArtistResult>() {
            @Override
            public void onSuccess(SearchArtistResult model) {
                //设置搜索建议
                if (model.hasSuggest())
                    view.showError(model.suggest.get(0));

                //如果是推荐结果，则显示推荐结果
                if (model.isRecResult()) {
                    // The recommended list becomes the working list, and later pages are added to
                    // this same list.
                    artists = model.recArtists;
                    view.showHotResult(artists);
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "show_search_result_recommend");
                } else {//如果是搜索结果，则显示搜索结果
                    artists = model.artists;
                    view.showResult(artists);
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "show_search_result_singer_success", keyword);
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("keyword", keyword);
                    EventLogger.getInstance().trackClick("search_result", "show_search_result_singer_success", null, dataMap);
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
        // A new query restarts at page 1 and cancels any search or load-more still pending, so a
        // late response for the old keyword cannot overwrite the new results.
        page = 1;
        disposables.clear();
        // Copied into a final local because the map step runs later on an io thread, by which time
        // loadMoreResults or a failure may have changed page.
        final int requestPage = page;


        // The KTV branch calls the service directly with an extra 0 argument; the other branch
        // uses the client's searchArtists. Both tag results the same way.
        if(com.lorrenia.quasato.search.SearchTypeUtils.isKtvSearch(searchType)){
            LogUtils2.debug(TAG, "jdoe--->searchKtvArtists");
            api.getApiService().searchKtvArtists(key, page, 0)
                    .map(new Function<SearchArtistResult, SearchArtistResult>() {
                        @Override
                        public SearchArtistResult apply(SearchArtistResult searchArtistsBean) {
                            // Runs on the io scheduler before results reach the main thread, so
                            // the view only gets tagged items. It uses the page captured when the
                            // request was built.
                            setPageInfo(searchArtistsBean, requestPage);
                            return searchArtistsBean;
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }else {

            api.searchArtists(key, page)
                    .map(new Function<SearchArtistResult, SearchArtistResult>() {
                        @Override
                        public SearchArtistResult apply(SearchArtistResult searchArtistsBean) {
                            setPageInfo(searchArtistsBean, requestPage);
                            return searchArtistsBean;
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

        // Added after subscribing so that clear in onPageUnload or in the next search cancels this
        // request.
        disposables.add(subscriber.getDisposable());
    }

    @Override
    public void loadMoreResults() {
        final ApiSubscriber<SearchArtistResult> subscriber = new ApiSubscriber<SearchArtistResult>() {
            @Override
            public void onSuccess(SearchArtistResult model) {
                // Adds the new page to the list from search and earlier pages, then passes the
                // whole list to the view, not just the new entries.
                if (model.isRecResult()) {
                    artists.addAll(model.recArtists);
                    view.showHotResult(artists);
                } else {
                    artists.addAll(model.artists);
                    view.showResult(artists);
                }
            }

            @Override
            public void onFinish() {
                view.setLoading(true);
            }

            @Override
            public void onApiError(int code, String message) {
                // Undoes the increment so the next call asks for the same page: if page 2 fails,
                // page goes back to 1 and the next call requests 2 again.
                page--;
            }

            @Override
            public void onNetworkError() {
                page--;
            }
        };
        // Raised before the request: right after search, page is 1, so the first call asks for
        // page 2.
        page += 1;
        final int requestPage = page;


        // Uses the same endpoint choice as search, so the pages of one query always come from the
        // same source.
        if(com.lorrenia.quasato.search.SearchTypeUtils.isKtvSearch(searchType)){
            LogUtils2.debug(TAG, "jdoe--->searchKtvArtists-loadMore");
            api.getApiService().searchKtvArtists(keyword, page, 0)
                    .map(new Function<SearchArtistResult, SearchArtistResult>() {
                        @Override
                        public SearchArtistResult apply(SearchArtistResult searchArtistsBean) {
                            setPageInfo(searchArtistsBean, requestPage);
                            return searchArtistsBean;
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }else {

            api.searchArtists(keyword, page)
                    .map(new Function<SearchArtistResult, SearchArtistResult>() {
                        @Override
                        public SearchArtistResult apply(SearchArtistResult searchArtistsBean) {
                            setPageInfo(searchArtistsBean, requestPage);
                            return searchArtistsBean;
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
        // Not cleared first, so an earlier load-more still pending keeps running alongside this
        // one.
        disposables.add(subscriber.getDisposable());
    }

    // Tags each returned artist with its page and position in that page
    private void setPageInfo(SearchArtistResult searchUserResult, int page) {
        {
            // Recommended and regular artists arrive in separate lists, and the branch matches the
            // one the subscriber reads in onSuccess.
            if (searchUserResult.isRecResult()) {
                List<SearchArtist> artists = searchUserResult.recArtists;
                int size = artists.size();
                for (int i = 0; i < size; i++) {
                    SearchArtist artist = artists.get(i);
                    artist.setPage(page);
                    // Positions start at 0 within each page, so the third artist on page 2 gets
                    // page 2, pos 2.
                    artist.setPos(i);
                    // Only entries flagged isArtist are marked as recommended; other entries in
                    // the recommended list are left unchanged.
                    if (artist.isArtist) {
                        artist.setRecommend(true);
                    }
                }
            } else {
                List<SearchArtist> artists = searchUserResult.artists;
                int size = artists.size();
                for (int i = 0; i < size; i++) {
                    SearchArtist artist = artists.get(i);
                    artist.setPage(page);
                    artist.setPos(i);
                }
            }
        }
    }
}
