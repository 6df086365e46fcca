/*
 * Sets SearchSuggestPresenter's apiClient field on a presenter that already exists, taking a value
 * from the provider on each injectMembers call. create is only a static shortcut for the
 * constructor.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Writes SearchSuggestPresenter's package-private apiClient on an existing instance.
 */
public final class SearchSuggestPresenterMembersInjector implements MembersInjector<SearchSuggestPresenter> {
  private final Provider<ApiClient> apiClientProvider;

  public SearchSuggestPresenterMembersInjector(Provider<ApiClient> apiClientProvider) {
    // This is checked only when assertions are enabled, so otherwise a null provider fails later,
    // on the get call in injectMembers.
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<SearchSuggestPresenter> create(Provider<ApiClient> apiClientProvider) {
    return new SearchSuggestPresenterMembersInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(SearchSuggestPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiClient = apiClientProvider.get();
  }
}
