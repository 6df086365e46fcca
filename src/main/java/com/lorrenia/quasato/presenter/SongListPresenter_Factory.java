/*
 * Member injector for SongListPresenter. On injectMembers it fills apiClient and appDataUtils from
 * two providers held since construction, and create is a static shorthand for the constructor.
 */
package com.lorrenia.quasato.presenter;

import com.lorrenia.quasato.common.AppPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SongListPresenter_Factory implements MembersInjector<SongListPresenter>{
  private final Provider<com.lorrenia.quasato.api.ApiClient> httpClientProvider;

  private final Provider<AppPreferences> sMAppDataUtilsProvider;

  public SongListPresenter_Factory(Provider<com.lorrenia.quasato.api.ApiClient> httpClientProvider, Provider<AppPreferences> sMAppDataUtilsProvider) {  
    // Both null checks run only when Java assertions are enabled.
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
    assert sMAppDataUtilsProvider != null;
    this.sMAppDataUtilsProvider = sMAppDataUtilsProvider;
  }

  @Override
  public void injectMembers(SongListPresenter instance) {  
    // A null target fails fast with a NullPointerException before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried on every injection, so whether values are shared depends on how the
    // providers are scoped.
    instance.apiClient = httpClientProvider.get();
    instance.appDataUtils = sMAppDataUtilsProvider.get();
  }

  public static MembersInjector<SongListPresenter> create(Provider<com.lorrenia.quasato.api.ApiClient> httpClientProvider, Provider<AppPreferences> sMAppDataUtilsProvider) {  
      return new SongListPresenter_Factory(httpClientProvider, sMAppDataUtilsProvider);
  }
}
