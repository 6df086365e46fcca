/*
 * Dagger members injector for CountryActivity: injectMembers sets the activity's apiService field
 * to an ApiClient from the provider, and throws NullPointerException for a null activity.
 */
package com.lorrenia.quasato.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.lorrenia.quasato.api.ApiClient;

public final class CountryActivityMembersInjector implements MembersInjector<CountryActivity> {

    public CountryActivityMembersInjector(Provider<ApiClient> httpClientProvider) {
        // This assert runs only when Java assertions are enabled. Otherwise a null provider fails
        // later, inside injectMembers.
        assert httpClientProvider != null;
        this.httpClientProvider = httpClientProvider;
    }

    public static MembersInjector<CountryActivity> create(Provider<ApiClient> httpClientProvider) {
        return new CountryActivityMembersInjector(httpClientProvider);
    }

    @Override
    public void injectMembers(CountryActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.apiService = httpClientProvider.get();
    }

    private final Provider<ApiClient> httpClientProvider;
}
