/*
 * Drives a people search list: search fetches page 1 for a keyword, shows it and records two
 * analytics events with the keyword. loadMoreResults fetches the following pages of the same
 * keyword and passes each to the view's appendResult. Responses are plain lists of users, tagged
 * with page and position on the io scheduler and delivered on the Android main thread. The page
 * counter is shared between calls and is rolled back when a load-more request fails, and
 * onPageUnload cancels requests still pending.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.di.SearchComponent;
import com.lorrenia.quasato.general.bean.SearchUser;
import com.lorrenia.quasato.general.contract.SearchContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SearchUserPresenter implements SearchContract.SearchPresenter {

    /**
     * Holds only the first-page list from the latest search; loadMoreResults passes new pages to
     * the view without adding them here.
     */
    private List<SearchUser> users;
    private CompositeDisposable disposables;
    private SearchContract.SearchView<List<SearchUser>> view;
    /**
     * Last page requested, counted from 1; raised before each load-more request and lowered when
     * it fails.
     */
    private int page = 1;
    /**
     * Set by search and reused by loadMoreResults for every later page.
     */
    private String keyword;

    @Inject
    ApiClient api;

    public SearchUserPresenter(SearchContract.SearchView<List<SearchUser>> view) {
        this.view = view;
        disposables = new CompositeDisposable();
        users = new ArrayList<>();
        SearchComponent.builder()
                .appComponent(QuasaToApplication.getAppComponent())
                .build().injectSearchUserPresenter(this);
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
        ApiSubscriber<List<SearchUser>> subscriber = new ApiSubscriber<List<SearchUser>>() {
            @Override
            public void onSuccess(List<SearchUser> model) {
                users = model;
                view.showResult(users);
                // The same success is recorded twice with the keyword: once through
                // AnalyticsTracker and once as an EventLogger click event carrying a keyword map.
                AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "show_search_result_people_success", keyword);
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("keyword", keyword);
                EventLogger.getInstance().trackClick("search_result", "show_search_result_people_success", null, dataMap);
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
        // Cancels pending search and load-more requests before restarting at page 1, so an older
        // response cannot replace the new results.
        disposables.clear();
        page = 1;
        api.searchPeople(key, page).map(new Function<List<SearchUser>, List<SearchUser>>() {
            @Override
            public List<SearchUser> apply(List<SearchUser> searchUsers) {
                // The literal 1 matches the page reset above, so no captured copy is needed here.
                setPageInfo(searchUsers, 1);
                return searchUsers;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        disposables.add(subscriber.getDisposable());
    }

    @Override
    public void loadMoreResults() {

        ApiSubscriber<List<SearchUser>> subscriber = new ApiSubscriber<List<SearchUser>>() {
            @Override
            public void onSuccess(List<SearchUser> model) {
                // Passes only the new page, not the users list, to appendResult.
                view.appendResult(model);
            }

            @Override
            public void onFinish() {
                view.setLoading(true);
            }

            @Override
            public void onApiError(int code, String message) {
                // Undoes the increment, so after page 2 fails, page is back at 1 and the next call
                // requests 2 again.
                page--;
            }

            @Override
            public void onNetworkError() {
                page--;
            }
        };
        // Raised before the request: right after search, the first call asks for page 2.
        page += 1;
        // Final copy used for both the request and the tagging, since the field may change before
        // the map step runs on an io thread.
        final int requestPage = page;
        api.searchPeople(keyword, requestPage).map(new Function<List<SearchUser>, List<SearchUser>>() {
            @Override
            public List<SearchUser> apply(List<SearchUser> searchUsers) {
                setPageInfo(searchUsers, requestPage);
                return searchUsers;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        // Added so clear in onPageUnload or in the next search cancels this request.
        disposables.add(subscriber.getDisposable());
    }

    // Tags each returned user with its page and position in that page
    private void setPageInfo(List<SearchUser> searchUserResult, int page) {
        // Positions restart at 0 for each page, so the first user of page 3 gets page 3, pos 0; an
        // empty list leaves nothing to tag.
        int size = searchUserResult.size();
        for (int i = 0; i < size; i++) {
            SearchUser artist = searchUserResult.get(i);
            artist.setPage(page);
            artist.setPos(i);
        }
    }
}
