/*
 * Dagger members injector that sets PlayerApiHolder.apiClient from a provider, fetching a value
 * with get() on each injection call.
 */
package com.lorrenia.quasato.player;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerApiHolderMembersInjector implements MembersInjector<PlayerApiHolder> {
  private final Provider<ApiClient> httpClientProvider;

  public PlayerApiHolderMembersInjector(Provider<ApiClient> httpClientProvider) {
    // The assert runs only when JVM assertions are enabled.
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  public static MembersInjector<PlayerApiHolder> create(Provider<ApiClient> httpClientProvider) {
    return new PlayerApiHolderMembersInjector(httpClientProvider);
  }

  @Override
  public void injectMembers(PlayerApiHolder instance) {
    // A null target fails with NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiClient = httpClientProvider.get();
  }
}
