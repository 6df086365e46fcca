/*
 * Sets SearchArtistPresenter's apiService field on a presenter that already exists, taking a value
 * from the provider on each injectMembers call. create is only a static shortcut for the
 * constructor.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Writes SearchArtistPresenter's package-private apiService on an existing instance.
 */
public final class SearchArtistPresenterMembersInjector implements MembersInjector<SearchArtistPresenter> {
  private final Provider<ApiClient> apiClientProvider;

  public SearchArtistPresenterMembersInjector(Provider<ApiClient> apiClientProvider) {
    // This is checked only when assertions are enabled, so otherwise a null provider fails later,
    // on the get call in injectMembers.
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<SearchArtistPresenter> create(Provider<ApiClient> apiClientProvider) {
    return new SearchArtistPresenterMembersInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(SearchArtistPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiService = apiClientProvider.get();
  }
}
