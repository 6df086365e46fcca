/*
 * Dagger members injector for SongDetailPresenter. create wraps an ApiClient provider, and
 * injectMembers sets the presenter's package-private apiClient field from a fresh provider value.
 * A null presenter is rejected with NullPointerException. The constructor's null assert runs only
 * when assertions are enabled.
 */
package com.lorrenia.quasato.presenter;

import com.lorrenia.quasato.api.ApiClient;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class SongDetailPresenterInjector implements MembersInjector<SongDetailPresenter> {
  private final Provider<ApiClient> apiClientProvider;

  public SongDetailPresenterInjector(Provider<ApiClient> apiClientProvider) {  
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<SongDetailPresenter> create(Provider<ApiClient> apiClientProvider) {  
      return new SongDetailPresenterInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(SongDetailPresenter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiClient = apiClientProvider.get();
  }
}
