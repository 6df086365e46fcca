/*
 * Dagger members injector for ClearCacheActivity: injectMembers writes an AppPreferences taken
 * from the provider into the activity's cacheManager field, and rejects a null activity with
 * NullPointerException.
 */
package com.lorrenia.quasato.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.lorrenia.quasato.common.AppPreferences;

public final class ClearCacheActivityMembersInjector implements MembersInjector<ClearCacheActivity> {

    public ClearCacheActivityMembersInjector(Provider<AppPreferences> mSMAppDataUtilsProvider) {
        // This assert runs only when Java assertions are enabled. Otherwise a null provider is
        // stored and fails at the first injectMembers call.
        assert mSMAppDataUtilsProvider != null;
        this.appDataProvider = mSMAppDataUtilsProvider;
    }

    public static MembersInjector<ClearCacheActivity> create(Provider<AppPreferences> mSMAppDataUtilsProvider) {
        return new ClearCacheActivityMembersInjector(mSMAppDataUtilsProvider);
    }

    @Override
    public void injectMembers(ClearCacheActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.cacheManager = appDataProvider.get();
    }

    private final Provider<AppPreferences> appDataProvider;
}
