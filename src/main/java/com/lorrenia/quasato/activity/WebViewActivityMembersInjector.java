/*
 * Dagger members injector for WebViewActivity: injectMembers sets appDataUtils to an
 * AppPreferences from the provider, asking the provider again on each call, and throws
 * NullPointerException for a null activity.
 */
package com.lorrenia.quasato.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.lorrenia.quasato.common.AppPreferences;

public final class WebViewActivityMembersInjector implements MembersInjector<WebViewActivity> {

    public WebViewActivityMembersInjector(Provider<AppPreferences> sMAppDataUtilsProvider) {
        // This assert runs only when Java assertions are enabled. Otherwise a null provider fails
        // later, inside injectMembers.
        assert sMAppDataUtilsProvider != null;
        this.appDataProvider = sMAppDataUtilsProvider;
    }

    public static MembersInjector<WebViewActivity> create(Provider<AppPreferences> sMAppDataUtilsProvider) {
        return new WebViewActivityMembersInjector(sMAppDataUtilsProvider);
    }

    @Override
    public void injectMembers(WebViewActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.appDataUtils = appDataProvider.get();
    }

    private final Provider<AppPreferences> appDataProvider;
}
