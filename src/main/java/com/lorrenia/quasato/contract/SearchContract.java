package com.lorrenia.quasato.contract;

/**
 * Contract for the search page.
 */
public interface SearchContract {

    /**
     * The search page is the view of the suggestion presenter.
     */
    public interface SearchView extends SearchSuggestContract.SuggestView {
    }
}
