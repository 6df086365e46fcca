/*
 * Injects a SettingsActivity's three dependency fields from two stored providers. Both providers
 * are captured at construction, and injectMembers reads them in a fixed order. The AppPreferences
 * provider is called twice, so accountManager and settingsConfig each get whatever that provider
 * returns, and userApi gets an ApiClient.
 */
package com.lorrenia.quasato.activity;

import dagger.MembersInjector;

import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;

public final class SettingsActivityMembersInjector implements MembersInjector<SettingsActivity> {
    private final javax.inject.Provider<AppPreferences> sMAppDataUtilsProvider;
    private final javax.inject.Provider<ApiClient> httpClientProvider;

    public SettingsActivityMembersInjector(javax.inject.Provider<AppPreferences> sMAppDataUtilsProvider, javax.inject.Provider<ApiClient> httpClientProvider) {
        assert sMAppDataUtilsProvider != null;
        this.sMAppDataUtilsProvider = sMAppDataUtilsProvider;
        assert httpClientProvider != null;
        this.httpClientProvider = httpClientProvider;
    }

    public static MembersInjector<SettingsActivity> create(javax.inject.Provider<AppPreferences> sMAppDataUtilsProvider, javax.inject.Provider<ApiClient> httpClientProvider) {
        return new SettingsActivityMembersInjector(sMAppDataUtilsProvider, httpClientProvider);
    }

    @Override
    public void injectMembers(SettingsActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // There are two separate get() calls, so whether accountManager and settingsConfig share
        // one object depends on the provider's scoping, not on this code.
        instance.accountManager = sMAppDataUtilsProvider.get();
        instance.userApi = httpClientProvider.get();
        instance.settingsConfig = sMAppDataUtilsProvider.get();
    }

}
