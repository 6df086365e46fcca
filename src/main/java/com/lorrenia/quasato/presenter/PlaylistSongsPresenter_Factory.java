/*
 * Member injector for PlaylistSongsPresenter. injectMembers sets the presenter's apiClient field
 * from the held provider, and create builds the injector from that provider.
 */
package com.lorrenia.quasato.presenter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PlaylistSongsPresenter_Factory implements MembersInjector<PlaylistSongsPresenter>{
  private final Provider<com.lorrenia.quasato.api.ApiClient> httpClientProvider;

  public PlaylistSongsPresenter_Factory(Provider<com.lorrenia.quasato.api.ApiClient> httpClientProvider) {  
    // Runs only with Java assertions enabled, so otherwise a null provider goes unnoticed until
    // injectMembers.
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public void injectMembers(PlaylistSongsPresenter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get on every injection, so instance sharing follows the provider's scoping.
    instance.apiClient = httpClientProvider.get();
  }

  public static MembersInjector<PlaylistSongsPresenter> create(Provider<com.lorrenia.quasato.api.ApiClient> httpClientProvider) {  
      return new PlaylistSongsPresenter_Factory(httpClientProvider);
  }
}
