/*
 * Supplies an ArtistSongPresenter with its ApiClient by setting the httpClient field from a
 * Provider, which works because both classes share a package. create is a static factory that
 * wraps the constructor, and injectMembers rejects a null instance with a NullPointerException.
 */
package com.lorrenia.quasato.presenter;

import dagger.MembersInjector;
import com.lorrenia.quasato.api.ApiClient;

import javax.inject.Provider;

public final class ArtistSongPresenter_MembersInjector implements MembersInjector<ArtistSongPresenter> {
  private final Provider<ApiClient> httpClientProvider;

  public ArtistSongPresenter_MembersInjector(Provider<ApiClient> httpClientProvider) {
    // This check runs only when Java assertions are enabled.
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  public static MembersInjector<ArtistSongPresenter> create(Provider<ApiClient> httpClientProvider) {
    return new ArtistSongPresenter_MembersInjector(httpClientProvider);
  }

  @Override
  public void injectMembers(ArtistSongPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is called on every injection, so whether instances share one ApiClient depends
    // on the provider.
    instance.httpClient = httpClientProvider.get();
  }
}
