/*
 * Drives a song search list: search fetches page 1 for a keyword and shows it, and loadMoreResults
 * requests the next page of the stored keyword and passes it to the view's appendResult. Each
 * response is tagged by setPageInfo with page, position, recommended flag and KTV origin on the io
 * scheduler, then delivered on the Android main thread. When a response has recommended songs they
 * go to showHotResult instead of the regular list. searchType is used only in that tagging; every
 * request goes through searchSong.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.di.SearchComponent;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.general.bean.SearchSongResult;
import com.lorrenia.quasato.general.contract.SearchContract;
import com.lorrenia.quasato.search.SearchTypeUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class SearchSongPresenter2 implements SearchContract.SearchPresenter {

    private static final String TAG = SearchSongPresenter2.class.getSimpleName();
    private List<SearchSong> songs;
    private CompositeDisposable disposables;
    private SearchContract.SearchView<List<SearchSong>> view;
    /**
     * Last page requested, counted from 1; raised before each load-more request and lowered when
     * that request fails.
     */
    private int page = 1;
    /**
     * Set by search and reused by loadMoreResults, so paging stays on the last searched query.
     */
    private String keyword;
    private int searchType;

    @Inject
    ApiClient api;

    public SearchSongPresenter2(SearchContract.SearchView<List<SearchSong>> view) {
        // Uses searchType 1, which setPageInfo passes to SearchTypeUtils.isKtvSearch to set each
        // song's KTV flag.
        this(view, 1);
    }

    public SearchSongPresenter2(SearchContract.SearchView<List<SearchSong>> view, int searchType) {
        this.view = view;
        disposables = new CompositeDisposable();
        this.searchType = searchType;
        songs = new ArrayList<>();
        SearchComponent.builder()
                .appComponent(QuasaToApplication.getAppComponent())
                .build().injectSearchSongPresenter2(this);
    }

    @Override
    public void onPageLoad() {

    }

    @Override
    public void onPageUnload() {
        disposables.clear();
    }

    @Override
    public void search(String key) {
        keyword = key;
        view.showLoadingMore();
        ApiSubscriber<SearchSongResult> subscriber = new ApiSubscriber<SearchSongResult>() {
            @Override
            public void onSuccess(SearchSongResult searchSongResult) {
                // Repeats the tagging from the map step on the main thread, this time reading the
                // page field instead of the captured copy.
                setPageInfo(searchSongResult, page);
                //设置建议
                if (searchSongResult.hasSuggest())
                    view.showError(searchSongResult.suggest.get(0));
                //设置推荐和搜索信息
                if (searchSongResult.hasRecSongs()) {
                    // When recommended songs are present, the regular songs of that response are
                    // not shown.
                    view.showHotResult(searchSongResult.recSongs);
                } else {
                    view.showResult(searchSongResult.songs);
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
        // Restarts at page 1 and cancels pending requests, so an older response cannot replace the
        // results of the new keyword.
        page = 1;
        disposables.clear();
        // Final copy for the map step, which runs later on an io thread while page may change.
        final int requestPage = page;

        api.searchSong(key, page).map(searchSongsBean -> {
            setPageInfo(searchSongsBean, requestPage);
            return searchSongsBean;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        disposables.add(subscriber.getDisposable());
    }

    @Override
    public void loadMoreResults() {
        final ApiSubscriber<SearchSongResult> subscriber = new ApiSubscriber<SearchSongResult>() {
            @Override
            public void onSuccess(SearchSongResult searchSongResult) {
                // Recommended songs go to showHotResult and regular songs to appendResult; unlike
                // search, no suggestion is shown here.
                if (searchSongResult.hasRecSongs()) {
                    view.showHotResult(searchSongResult.recSongs);
                } else {
                    view.appendResult(searchSongResult.songs);
                }
            }

            @Override
            public void onFinish() {
                view.setLoading(true);
            }

            @Override
            public void onApiError(int code, String message) {
                // Undoes the increment, so after page 3 fails, page is back at 2 and the next call
                // requests 3 again.
                page--;
            }

            @Override
            public void onNetworkError() {
                page--;
            }
        };
        // Raised before the request: right after search, the first call asks for page 2.
        page += 1;
        final int requestPage = page;

        api.searchSong(keyword, page).map(searchSongsBean -> {
            setPageInfo(searchSongsBean, requestPage);
            return searchSongsBean;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        // Added so clear in onPageUnload or in the next search cancels this request too.
        disposables.add(subscriber.getDisposable());
    }

    // Tags each returned song with its page, position and KTV origin
    private void setPageInfo(SearchSongResult searchSongResult, int page) {
        // Every song in the recommended list is marked as recommended, with no per-item check.
        if (searchSongResult.hasRecSongs()) {
            List<SearchSong> artists = searchSongResult.recSongs;
            int size = artists.size();
            for (int i = 0; i < size; i++) {
                SearchSong song = artists.get(i);
                song.setPage(page);
                song.setPos(i);
                song.setRecommend(true);
                // KTV origin depends only on searchType, so all songs from one presenter get the
                // same value.
                song.setKtvFrom(SearchTypeUtils.isKtvSearch(searchType) ? true : false);
            }
        } else {
            List<SearchSong> artists = searchSongResult.songs;
            int size = artists.size();
            for (int i = 0; i < size; i++) {
                SearchSong song = artists.get(i);
                song.setPage(page);
                // Positions start at 0 within each page, so the first song of page 2 gets page 2,
                // pos 0.
                song.setPos(i);
                song.setKtvFrom(SearchTypeUtils.isKtvSearch(searchType) ? true : false);
            }
        }
    }
}
