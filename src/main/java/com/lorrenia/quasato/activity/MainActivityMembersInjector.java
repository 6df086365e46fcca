/*
 * Dagger members injector for MainActivity: after rejecting a null activity with
 * NullPointerException, injectMembers sets apiService from the ApiClient provider and then
 * accountManager from the AppPreferences provider.
 */
package com.lorrenia.quasato.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;

public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {

    public MainActivityMembersInjector(Provider<ApiClient> httpClientProvider, Provider<AppPreferences> appDataProvider) {
        // Each assert runs only when Java assertions are enabled. Otherwise a null provider is
        // stored and fails later, when injectMembers calls get on it.
        assert httpClientProvider != null;
        this.httpClientProvider = httpClientProvider;
        assert appDataProvider != null;
        this.appDataProvider = appDataProvider;
    }

    public static MembersInjector<MainActivity> create(Provider<ApiClient> httpClientProvider, Provider<AppPreferences> appDataProvider) {
        return new MainActivityMembersInjector(
            httpClientProvider, appDataProvider);
    }

    @Override
    public void injectMembers(MainActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.apiService = httpClientProvider.get();
        instance.accountManager = appDataProvider.get();
    }

    private final Provider<ApiClient> httpClientProvider;

    private final Provider<AppPreferences> appDataProvider;
}
