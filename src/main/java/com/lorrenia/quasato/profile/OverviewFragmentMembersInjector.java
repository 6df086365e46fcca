/*
 * Dagger members injector for OverviewFragment: it holds a provider of AppPreferences, and
 * injectMembers stores the provider's get() result in the fragment's appDataUtils field. create is
 * a static factory for the constructor, and a null fragment raises NullPointerException.
 */
package com.lorrenia.quasato.profile;

import com.lorrenia.quasato.common.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OverviewFragmentMembersInjector
    implements MembersInjector<OverviewFragment> {
  private final Provider<AppPreferences> mSMAppDataUtilsProvider;

  public OverviewFragmentMembersInjector(
      Provider<AppPreferences> mSMAppDataUtilsProvider) {
    // The assert runs only when the JVM has assertions enabled.
    assert mSMAppDataUtilsProvider != null;
    this.mSMAppDataUtilsProvider = mSMAppDataUtilsProvider;
  }

  public static MembersInjector<OverviewFragment> create(
      Provider<AppPreferences> mSMAppDataUtilsProvider) {
    return new OverviewFragmentMembersInjector(mSMAppDataUtilsProvider);
  }

  @Override
  public void injectMembers(OverviewFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.appDataUtils = mSMAppDataUtilsProvider.get();
  }
}
