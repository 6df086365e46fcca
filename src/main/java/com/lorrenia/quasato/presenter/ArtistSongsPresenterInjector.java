/*
 * Dagger members injector for ArtistSongsPresenter2. create wraps an ApiClient provider, and
 * injectMembers assigns a fresh provider value to the presenter's package-private apiClient field.
 * A null presenter is rejected with NullPointerException. The constructor's null assert runs only
 * when assertions are enabled.
 */
package com.lorrenia.quasato.presenter;

import com.lorrenia.quasato.api.ApiClient;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ArtistSongsPresenterInjector implements MembersInjector<ArtistSongsPresenter2> {
  private final Provider<ApiClient> apiClientProvider;

  public ArtistSongsPresenterInjector(Provider<ApiClient> apiClientProvider) {  
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<ArtistSongsPresenter2> create(Provider<ApiClient> apiClientProvider) {  
      return new ArtistSongsPresenterInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(ArtistSongsPresenter2 instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiClient = apiClientProvider.get();
  }
}
