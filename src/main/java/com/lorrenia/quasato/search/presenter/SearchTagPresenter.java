/*
 * Loads tag search results page by page for a view. search sets page to 1 and requests the first
 * page. loadMoreResults increments page, appends the response to the list kept from the first page
 * and shows the whole list each time. Both request methods stamp page and position on every tag
 * through a raw Function inside map, which reads the page field when it runs on the IO thread
 * rather than a captured copy. Successful first-page loads are reported to two analytics loggers,
 * and onPageUnload clears all tracked requests.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.di.SearchComponent;
import com.lorrenia.quasato.general.bean.SearchTag;
import com.lorrenia.quasato.general.contract.SearchContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchTagPresenter implements SearchContract.SearchPresenter {

    private SearchContract.SearchView<List<SearchTag>> view;

    ApiClient apiService;

    private String keyword;
    /**
     * Stays 0 until search sets it to 1, so load-more depends on search having run first.
     */
    private int page;

    private CompositeDisposable disposables;
    /**
     * Not created in the constructor. search assigns it the list the server returns, and
     * loadMoreResults appends into that same list.
     */
    private List<SearchTag> results;

    public SearchTagPresenter(SearchContract.SearchView<List<SearchTag>> view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
        SearchComponent.builder().appComponent(QuasaToApplication.getAppComponent()).build().injectSearchTagPresenter(this);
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
        ApiSubscriber<List<SearchTag>> subscriber = new ApiSubscriber<List<SearchTag>>() {
            @Override
            public void onSuccess(List<SearchTag> model) {
                // The response list itself becomes results, so later load-more appends change this
                // object.
                results = model;
                view.showResult(results);
                AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "show_search_result_tag_success", SearchTagPresenter.this.keyword);

                Map<String, Object> keyword = new HashMap<>();
                keyword.put("keyword", SearchTagPresenter.this.keyword);

                EventLogger.getInstance().trackClick("search_result", "show_search_result_tag_success", null, keyword);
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
        page = 1;
        apiService.searchTags(keyword, page)
                .map(new Function() {
                         @Override
                         public Object apply(Object o) throws Exception {
                             return applyPageInfo((List) o);
                         }

                         public List<SearchTag> applyPageInfo(List<SearchTag> tags) {
                             // Reads the page field when the mapper runs, not a value captured
                             // when the request was built.
                             SearchTagPresenter.this.applyPageInfo(tags, page);
                             return tags;
                         }
                     }
                )
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        disposables.add(subscriber.getDisposable());
    }

    @Override
    public void loadMoreResults() {
        ApiSubscriber<List<SearchTag>> subscriber = new ApiSubscriber<List<SearchTag>>() {
            @Override
            public void onSuccess(List<SearchTag> model) {
                results.addAll(model);
                view.showResult(results);
            }

            @Override
            public void onFinish() {
                view.setLoading(true);
            }

            @Override
            public void onApiError(int code, String message) {
                // Rolls back the increment made before the request, so the next load-more requests
                // the same page again.
                page--;
            }

            @Override
            public void onNetworkError() {
                page--;
            }
        };
        page++;
        apiService.searchTags(keyword, page)
                .map(new Function() {
                         @Override
                         public Object apply(Object o) throws Exception {
                             return applyPageInfo((List) o);
                         }

                         public List<SearchTag> applyPageInfo(List<SearchTag> tags) {
                             SearchTagPresenter.this.applyPageInfo(tags, page);
                             return tags;
                         }
                     }
                )
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        disposables.add(subscriber.getDisposable());
    }

    /**
     * Indexes the tags 0..size-1 within one response, and an empty list leaves nothing to stamp.
     */
    private void applyPageInfo(List<SearchTag> tags, int page) {
        int size = tags.size();
        for (int i = 0; i < size; i++) {
            SearchTag tag = tags.get(i);
            tag.setPage(page);
            tag.setPos(i);
        }
    }

}
