/*
 * Dagger members injector for SongListPresenter2. create wraps an ApiClient provider, and
 * injectMembers stores a fresh provider value in the presenter's package-private apiClient field.
 * A null presenter is rejected with NullPointerException. The constructor's null assert runs only
 * when assertions are enabled.
 */
package com.lorrenia.quasato.presenter;

import com.lorrenia.quasato.api.ApiClient;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class SongListPresenterInjector implements MembersInjector<SongListPresenter2> {
  private final Provider<ApiClient> apiClientProvider;

  public SongListPresenterInjector(Provider<ApiClient> apiClientProvider) {  
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<SongListPresenter2> create(Provider<ApiClient> apiClientProvider) {  
      return new SongListPresenterInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(SongListPresenter2 instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiClient = apiClientProvider.get();
  }
}
