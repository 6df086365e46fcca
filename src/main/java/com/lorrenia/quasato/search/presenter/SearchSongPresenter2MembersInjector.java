/*
 * Sets SearchSongPresenter2's api field on a presenter that already exists, taking a value from
 * the provider on each injectMembers call. create is only a static shortcut for the constructor.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Writes SearchSongPresenter2's package-private api on an existing instance.
 */
public final class SearchSongPresenter2MembersInjector implements MembersInjector<SearchSongPresenter2> {
  private final Provider<ApiClient> apiClientProvider;

  public SearchSongPresenter2MembersInjector(Provider<ApiClient> apiClientProvider) {
    // This is checked only when assertions are enabled, so otherwise a null provider fails later,
    // on the get call in injectMembers.
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<SearchSongPresenter2> create(Provider<ApiClient> apiClientProvider) {
    return new SearchSongPresenter2MembersInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(SearchSongPresenter2 instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiClientProvider.get();
  }
}
