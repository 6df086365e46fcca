/*
 * Sets SearchUserPresenter's api field on a presenter that already exists, taking a value from the
 * provider on each injectMembers call. create is only a static shortcut for the constructor.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Writes SearchUserPresenter's package-private api on an existing instance.
 */
public final class SearchUserPresenterMembersInjector implements MembersInjector<SearchUserPresenter> {
  private final Provider<ApiClient> apiClientProvider;

  public SearchUserPresenterMembersInjector(Provider<ApiClient> apiClientProvider) {
    // This is checked only when assertions are enabled, so otherwise a null provider fails later,
    // on the get call in injectMembers.
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<SearchUserPresenter> create(Provider<ApiClient> apiClientProvider) {
    return new SearchUserPresenterMembersInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(SearchUserPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiClientProvider.get();
  }
}
