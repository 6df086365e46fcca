/*
 * Member injector for SongPresenter that writes an ApiClient from its provider into the
 * presenter's apiClient field.
 */
package com.lorrenia.quasato.presenter;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SongPresenter_Factory implements MembersInjector<SongPresenter>{
  private final Provider<ApiClient> httpClientProvider;

  public SongPresenter_Factory(Provider<ApiClient> httpClientProvider) {  
    // Enforced only when Java assertions are enabled.
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public void injectMembers(SongPresenter instance) {  
    // Fails with a descriptive NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiClient = httpClientProvider.get();
  }

  public static MembersInjector<SongPresenter> create(Provider<ApiClient> httpClientProvider) {  
      return new SongPresenter_Factory(httpClientProvider);
  }
}
