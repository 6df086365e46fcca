/*
 * create and the constructor keep the ApiClient and AppPreferences providers. injectMembers calls
 * get() on each provider at every call and stores the results in the service's api and config
 * fields. The constructor's asserts check the providers only when assertions are enabled. A null
 * service throws NullPointerException before any field is set.
 */
package com.lorrenia.quasato.publish.upload;

import dagger.MembersInjector;

import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;

/**
 * Dagger members injector for BackgroundService, filling its injected fields from the component's providers.
 */
public final class BackgroundServiceMembersInjector implements MembersInjector<BackgroundService> {
    private final javax.inject.Provider<ApiClient> apiClientProvider;
    private final javax.inject.Provider<AppPreferences> commonHelperProvider;

    public BackgroundServiceMembersInjector(javax.inject.Provider<ApiClient> apiClientProvider, javax.inject.Provider<AppPreferences> commonHelperProvider) {
        assert apiClientProvider != null;
        this.apiClientProvider = apiClientProvider;
        assert commonHelperProvider != null;
        this.commonHelperProvider = commonHelperProvider;
    }

    public static MembersInjector<BackgroundService> create(javax.inject.Provider<ApiClient> apiClientProvider, javax.inject.Provider<AppPreferences> commonHelperProvider) {
        return new BackgroundServiceMembersInjector(apiClientProvider, commonHelperProvider);
    }

    @Override
    public void injectMembers(BackgroundService instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.api = apiClientProvider.get();
        // The AppPreferences provider fills the field named config.
        instance.config = commonHelperProvider.get();
    }
}
