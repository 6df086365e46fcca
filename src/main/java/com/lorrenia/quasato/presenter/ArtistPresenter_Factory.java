/*
 * Member injector for ArtistPresenter: it holds two providers, and when injectMembers runs it
 * writes one ApiClient and one RecommendArtistCache into the presenter's package-visible fields.
 */
package com.lorrenia.quasato.presenter;

import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.manager.RecommendArtistCache;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ArtistPresenter_Factory implements MembersInjector<ArtistPresenter>{
  private final Provider<ApiClient> httpClientProvider;

  private final Provider<RecommendArtistCache> artistManagerProvider;

  public ArtistPresenter_Factory(Provider<ApiClient> httpClientProvider, Provider<RecommendArtistCache> artistManagerProvider) {  
    // These null checks run only when Java assertions are enabled; otherwise a null provider shows
    // up later as an exception in injectMembers.
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
    assert artistManagerProvider != null;
    this.artistManagerProvider = artistManagerProvider;
  }

  @Override
  public void injectMembers(ArtistPresenter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the providers again, so whether presenters share instances depends on
    // how the providers are scoped.
    instance.apiClient = httpClientProvider.get();
    instance.artistManager = artistManagerProvider.get();
  }

  public static MembersInjector<ArtistPresenter> create(Provider<ApiClient> httpClientProvider, Provider<RecommendArtistCache> artistManagerProvider) {  
      return new ArtistPresenter_Factory(httpClientProvider, artistManagerProvider);
  }
}
