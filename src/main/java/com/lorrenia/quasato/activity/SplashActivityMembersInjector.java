/*
 * Dagger members injector for SplashActivity: injectMembers fills the activity's configStore field
 * with an AppPreferences from the provider, and throws NullPointerException for a null activity.
 */
package com.lorrenia.quasato.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.lorrenia.quasato.common.AppPreferences;

public final class SplashActivityMembersInjector implements MembersInjector<SplashActivity> {

    public SplashActivityMembersInjector(Provider<AppPreferences> sMAppDataUtilsProvider) {
        assert sMAppDataUtilsProvider != null;
        this.appDataProvider = sMAppDataUtilsProvider;
    }

    public static MembersInjector<SplashActivity> create(Provider<AppPreferences> sMAppDataUtilsProvider) {
        return new SplashActivityMembersInjector(sMAppDataUtilsProvider);
    }

    @Override
    public void injectMembers(SplashActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // get() is called on each injection, so whether instances are shared depends on the
        // provider's scope.
        instance.configStore = appDataProvider.get();
    }

    private final Provider<AppPreferences> appDataProvider;
}
