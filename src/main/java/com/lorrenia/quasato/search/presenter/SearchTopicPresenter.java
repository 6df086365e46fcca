/*
 * Loads topic search results page by page for a view. search resets page to 1, cancels earlier
 * requests and replaces the topics list with the first response. loadMoreResults increments page,
 * fills a separate loadedTopics list with only the new page and passes that list to the view's
 * append method. Page and position are stamped in the success callbacks on the main thread, using
 * the page field as it is at that moment, not inside the request chain. A null response or null
 * topic list leaves the previous list unchanged, but the view still receives it; first-page
 * success is logged to two analytics loggers under the tag-search event name.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.di.SearchComponent;
import com.lorrenia.quasato.general.bean.TopicListBean;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.general.contract.SearchContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchTopicPresenter implements SearchContract.SearchPresenter {

    private SearchContract.SearchView<List<TopicModel>> view;

    ApiClient apiService;

    private String keyword;
    private int page = 1;

    private CompositeDisposable disposables;
    /**
     * Holds the first page of results; the same list is kept across calls and refilled on each
     * successful search.
     */
    private List<TopicModel> topics;
    /**
     * Holds only the latest load-more page.
     */
    private List<TopicModel> loadedTopics;

    public SearchTopicPresenter(SearchContract.SearchView<List<TopicModel>> view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
        topics = new ArrayList<>();
        loadedTopics = new ArrayList<>();
        SearchComponent.builder().appComponent(QuasaToApplication.getAppComponent()).build().injectSearchTopicPresenter(this);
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
        ApiSubscriber<TopicListBean> subscriber = new ApiSubscriber<TopicListBean>() {
            @Override
            public void onSuccess(TopicListBean model) {
                // If the response or its topic list is null, the view still receives the previous
                // topics list.
                if (model != null && model.getTopics() != null) {
                    topics.clear();
                    topics.addAll(model.getTopics());
                    // Stamps this response's topics; pos is the index within it.
                    applyPageInfo(topics, page);
                }
                view.showResult(topics);
                // These are the same event names the tag presenter logs for its success.
                AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "show_search_result_tag_success", SearchTopicPresenter.this.keyword);
                Map<String, Object> keyword = new HashMap<>();
                keyword.put("keyword", SearchTopicPresenter.this.keyword);
                EventLogger.getInstance().trackClick("search_result", "show_search_result_tag_success", null, keyword);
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
        page = 1;
        disposables.clear();
        apiService.searchTopics(keyword, page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        disposables.add(subscriber.getDisposable());
    }

    @Override
    public void loadMoreResults() {
        // Cleared before the new request so that the appended list holds only this page's topics.
        loadedTopics.clear();
        ApiSubscriber<TopicListBean> subscriber = new ApiSubscriber<TopicListBean>() {
            @Override
            public void onSuccess(TopicListBean model) {
                if (model != null && model.getTopics() != null) {
                    loadedTopics.addAll(model.getTopics());
                    // Stamps with the page field as it is when the callback runs.
                    applyPageInfo(loadedTopics, page);
                }
                view.appendResult(loadedTopics);
            }

            @Override
            public void onFinish() {
                view.setLoading(true);
            }

            @Override
            public void onApiError(int code, String message) {
                // Rolls back the increment made before the request, so a retry asks for the same
                // page.
                page--;
            }

            @Override
            public void onNetworkError() {
                page--;
            }
        };
        page++;
        apiService.searchTopics(keyword, page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        disposables.add(subscriber.getDisposable());
    }

    /**
     * pos is the index within the list passed in, so it restarts at 0 on each page. The local name
     * tag holds a TopicModel.
     */
    private void applyPageInfo(List<TopicModel> topics, int page) {
        int size = topics.size();
        for (int i = 0; i < size; i++) {
            TopicModel tag = topics.get(i);
            tag.setPage(page);
            tag.setPos(i);
        }
    }

}
