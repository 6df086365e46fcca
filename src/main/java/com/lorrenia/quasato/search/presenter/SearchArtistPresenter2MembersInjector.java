/*
 * Sets SearchArtistPresenter2's api field on a presenter that already exists, taking a value from
 * the provider on each injectMembers call. create is only a static shortcut for the constructor.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Writes SearchArtistPresenter2's package-private api on an existing instance.
 */
public final class SearchArtistPresenter2MembersInjector implements MembersInjector<SearchArtistPresenter2> {
  private final Provider<ApiClient> apiClientProvider;

  public SearchArtistPresenter2MembersInjector(Provider<ApiClient> apiClientProvider) {
    // This is checked only when assertions are enabled, so otherwise a null provider fails later,
    // on the get call in injectMembers.
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<SearchArtistPresenter2> create(Provider<ApiClient> apiClientProvider) {
    return new SearchArtistPresenter2MembersInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(SearchArtistPresenter2 instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiClientProvider.get();
  }
}
