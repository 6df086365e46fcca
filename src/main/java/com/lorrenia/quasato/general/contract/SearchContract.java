/*
 * Defines the search screen pair: a presenter, also a page-load listener, that starts keyword
 * searches and fetches further results, and a view, generic in its result type, that shows hot,
 * first and appended results plus loading, retry, empty and end states.
 */
package com.lorrenia.quasato.general.contract;

import com.lorrenia.framework.base.PageLoadListener;

public interface SearchContract
{
    interface SearchPresenter extends PageLoadListener
    {
        void search(String keyword);

        void loadMoreResults();
    }

    interface SearchView<SearchResult>
    {
        void showHotResult(SearchResult result);

        void showResult(SearchResult result);

        void appendResult(SearchResult result);

        void showError(String messageId);

        void setLoading(boolean loading);

        void showRetry();

        void showLoadingMore();

        void showNoMore();

        void showEmpty();
    }
}
