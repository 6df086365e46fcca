/*
 * Fills TestActivity1's apiService and settings fields from two providers, asking each provider
 * again every time injectMembers runs. create is the factory for it. The constructor's null checks
 * on the providers use assert, so they run only when the JVM has assertions enabled.
 */
package com.lorrenia.quasato.test;

import dagger.MembersInjector;

import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;

/**
 * Dagger members injector for TestActivity1, filling its injected fields from the component's providers.
 */
public final class TestActivity1MembersInjector implements MembersInjector<TestActivity1> {
    private final javax.inject.Provider<ApiClient> apiClientProvider;
    private final javax.inject.Provider<AppPreferences> commonHelperProvider;

    public TestActivity1MembersInjector(javax.inject.Provider<ApiClient> apiClientProvider, javax.inject.Provider<AppPreferences> commonHelperProvider) {
        assert apiClientProvider != null;
        this.apiClientProvider = apiClientProvider;
        assert commonHelperProvider != null;
        this.commonHelperProvider = commonHelperProvider;
    }

    public static MembersInjector<TestActivity1> create(javax.inject.Provider<ApiClient> apiClientProvider, javax.inject.Provider<AppPreferences> commonHelperProvider) {
        return new TestActivity1MembersInjector(apiClientProvider, commonHelperProvider);
    }

    @Override
    public void injectMembers(TestActivity1 instance) {
        // Fails with a clear message instead of a bare exception at the first field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call takes a new get() from the provider; whether that is a shared object depends
        // on the provider.
        instance.apiService = apiClientProvider.get();
        instance.settings = commonHelperProvider.get();
    }
}
