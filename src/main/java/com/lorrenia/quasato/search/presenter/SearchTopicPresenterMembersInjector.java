/*
 * Sets SearchTopicPresenter's apiService field on a presenter that already exists, taking a value
 * from the provider on each injectMembers call. create is only a static shortcut for the
 * constructor.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Writes SearchTopicPresenter's package-private apiService on an existing instance.
 */
public final class SearchTopicPresenterMembersInjector implements MembersInjector<SearchTopicPresenter> {
  private final Provider<ApiClient> apiClientProvider;

  public SearchTopicPresenterMembersInjector(Provider<ApiClient> apiClientProvider) {
    // This is checked only when assertions are enabled, so otherwise a null provider fails later,
    // on the get call in injectMembers.
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<SearchTopicPresenter> create(Provider<ApiClient> apiClientProvider) {
    return new SearchTopicPresenterMembersInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(SearchTopicPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiService = apiClientProvider.get();
  }
}
