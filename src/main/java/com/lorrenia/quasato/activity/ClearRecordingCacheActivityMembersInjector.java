/*
 * Dagger members injector for ClearRecordingCacheActivity: injectMembers fills the activity's
 * cacheManager field with an AppPreferences from the provider, and throws NullPointerException for
 * a null activity.
 */
package com.lorrenia.quasato.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.lorrenia.quasato.common.AppPreferences;

public final class ClearRecordingCacheActivityMembersInjector implements MembersInjector<ClearRecordingCacheActivity> {

    public ClearRecordingCacheActivityMembersInjector(Provider<AppPreferences> mSMAppDataUtilsProvider) {
        assert mSMAppDataUtilsProvider != null;
        this.appDataProvider = mSMAppDataUtilsProvider;
    }

    public static MembersInjector<ClearRecordingCacheActivity> create(Provider<AppPreferences> mSMAppDataUtilsProvider) {
        return new ClearRecordingCacheActivityMembersInjector(mSMAppDataUtilsProvider);
    }

    @Override
    public void injectMembers(ClearRecordingCacheActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // provider.get() is called on every injection, so whether several activities share one
        // AppPreferences depends on the provider's scope.
        instance.cacheManager = appDataProvider.get();
    }

    private final Provider<AppPreferences> appDataProvider;
}
