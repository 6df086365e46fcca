/*
 * Dagger members injector for ArtistListPresenter. create wraps an ApiClient provider, and
 * injectMembers copies a fresh provider value into the presenter's package-private apiClient
 * field. A null presenter is rejected with NullPointerException. The constructor's null assert
 * runs only when assertions are enabled.
 */
package com.lorrenia.quasato.presenter;

import com.lorrenia.quasato.api.ApiClient;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ArtistListPresenterInjector implements MembersInjector<ArtistListPresenter> {
  private final Provider<ApiClient> apiClientProvider;

  public ArtistListPresenterInjector(Provider<ApiClient> apiClientProvider) {  
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<ArtistListPresenter> create(Provider<ApiClient> apiClientProvider) {  
      return new ArtistListPresenterInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(ArtistListPresenter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiClient = apiClientProvider.get();
  }
}
