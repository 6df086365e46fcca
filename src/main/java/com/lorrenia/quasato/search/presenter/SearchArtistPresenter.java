/*
 * Loads artist search results page by page for a view. search starts over at page 1 and cancels
 * outstanding requests, while loadMoreResults requests the next page and appends it. On the IO
 * thread, setPageInfo stamps each response with its page and per-item position before the
 * callbacks run on the main thread. A response carries either regular or recommended artists,
 * chosen by isRecResult, and the view receives showResult or showHotResult to match. The page
 * field is shared by both request methods and rolled back when a load-more fails; all
 * subscriptions are held in disposables, which onPageUnload clears.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.di.SearchComponent;
import com.lorrenia.quasato.general.bean.SearchArtist;
import com.lorrenia.quasato.general.bean.SearchArtistResult;
import com.lorrenia.quasato.general.contract.SearchContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchArtistPresenter implements SearchContract.SearchPresenter {

    private static final String TAG = SearchArtistPresenter.class.getSimpleName();
    private SearchContract.SearchView<List<SearchArtist>> view;

    ApiClient apiService;

    private String keyword;
    private int page = 1;

    private CompositeDisposable disposables;

    private List<SearchArtist> results;

    public SearchArtistPresenter(SearchContract.SearchView<List<SearchArtist>> view) {
        // The one-argument form passes 1 as searchType, which the two-argument constructor does
        // not store.
        this(view, 1);
    }

    public SearchArtistPresenter(SearchContract.SearchView<List<SearchArtist>> view, int searchType) {
        this.view = view;
        this.disposables = new CompositeDisposable();
        results = new ArrayList<>();
        // Filled by SearchComponent.injectSearchArtistPresenter. apiService is unusable before this call.
        SearchComponent.builder().appComponent(QuasaToApplication.getAppComponent()).build().injectSearchArtistPresenter(this);
    }

    @Override
    public void onPageLoad() {

    }

    @Override
    public void onPageUnload() {
        // Drops in-flight requests so that none of their callbacks reach the view after unload.
        this.disposables.clear();
    }

    @Override
    public void search(String keyword) {
        this.keyword = keyword;
        view.showLoadingMore();
        ApiSubscriber<SearchArtistResult> subscriber = new ApiSubscriber<SearchArtistResult>() {
            @Override
            public void onSuccess(SearchArtistResult model) {

                if(model.hasSuggest()) {
                    // Only the first suggestion is shown, and it goes through the view's error
                    // slot.
                    view.showError(model.suggest.get(0));
                }
                // When the response is flagged as a recommendation, the recommended list replaces
                // the regular one as results.
                if(model.isRecResult()) {
                    results = model.recArtists;
                    view.showHotResult(results);
                } else {
                    results = model.artists;
                    view.showResult(results);
                }
            }

            @Override
            public void onFinish() {
                view.showNoMore();
                view.setLoading(true);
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
        // Reset before the request. The map lambda uses the page captured here, not the field.
        page = 1;
        // Clearing first cancels any earlier search or load-more, so an older response cannot
        // overwrite the results for this keyword.
        disposables.clear();
        final int requestPage = page;
        apiService.searchArtists(keyword, page)
                .map(searchArtistsBean -> {
                    setPageInfo(searchArtistsBean, requestPage);
                    return searchArtistsBean;
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        disposables.add(subscriber.getDisposable());
    }

    @Override
    public void loadMoreResults() {
        ApiSubscriber<SearchArtistResult> subscriber = new ApiSubscriber<SearchArtistResult>() {
            @Override
            public void onSuccess(SearchArtistResult model) {
                if(model.isRecResult()) {
                    view.appendResult(model.recArtists);
                } else {
                    view.appendResult(model.artists);
                }
            }

            @Override
            public void onFinish() {
                view.setLoading(true);
            }

            @Override
            public void onApiError(int code, String message) {
                // Undoes the increment made before the request, so the next loadMoreResults asks
                // for the same page again. Example: a request for page 2 fails, page returns to 1,
                // and the next call requests 2.
                page--;
            }

            @Override
            public void onNetworkError() {
                page--;
            }
        };
        // Incremented before the request is built. The request reuses the keyword stored by the
        // last search call, so search must have run first.
        page++;
        final int requestPage = page;
        apiService.searchArtists(keyword, page)
                .map(searchArtistsBean -> {
                    setPageInfo(searchArtistsBean, requestPage);
                    return searchArtistsBean;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        disposables.add(subscriber.getDisposable());
    }

    /**
     * Positions are indexes 0..size-1 within one response, so pos restarts at 0 on every page. On
     * the recommendation branch, artists with isArtist set are also marked as recommended.
     */
    private void setPageInfo(SearchArtistResult result, int page) {
        if (result.isRecResult()) {
            List<SearchArtist> artists = result.recArtists;
            int size = artists.size();
            for (int i = 0; i < size; i++) {
                SearchArtist artist = artists.get(i);
                artist.setPage(page);
                artist.setPos(i);
                if(artist.isArtist) {
                    artist.setRecommend(true);
                }
            }
        } else {
            List<SearchArtist> artists = result.artists;
            int size = artists.size();
            for (int i = 0; i < size; i++) {
                SearchArtist artist = artists.get(i);
                artist.setPage(page);
                artist.setPos(i);
            }
        }
    }

}
