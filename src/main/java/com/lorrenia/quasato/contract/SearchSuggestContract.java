package com.lorrenia.quasato.contract;

import com.lorrenia.quasato.bean.search.SearchSuggestBean;

import java.util.List;

/**
 * Contract between the search page and the presenter that turns typed text into suggestions and
 * switches between history, suggestions and results.
 */
public interface SearchSuggestContract {

    public interface SuggestView {
        void showHistory();

        void hideSearchResults();

        void clearSearchResults();

        void showLoading();

        void showSuggestions(List<SearchSuggestBean> result, String keyword);

        void hideSuggestions();

        void showSearchResult(String keyword, int source);

        void showNoResults();
    }

    public interface SuggestPresenter {
        void start();

        void destroy();
    }
}
