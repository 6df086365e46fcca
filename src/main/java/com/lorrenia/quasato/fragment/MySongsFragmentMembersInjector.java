/*
 * Sets the reportManager field of a MySongsFragment from an AnalyticsTracker provider as a Dagger
 * MembersInjector. injectMembers casts its argument, so any other type throws ClassCastException,
 * and a null fragment throws NullPointerException.
 */
package com.lorrenia.quasato.fragment;

import com.lorrenia.quasato.analytics.AnalyticsTracker;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MySongsFragmentMembersInjector implements MembersInjector {
  private final Provider<AnalyticsTracker> reportProvider;

  @Override
  public void injectMembers(Object instance) {
    MySongsFragmentMembersInjector.this.injectReportManager((MySongsFragment) instance);
  }

  public MySongsFragmentMembersInjector(Provider<AnalyticsTracker> reportProvider) {  
    // The assert only checks when assertions are enabled; otherwise a null provider is stored.
    assert reportProvider != null;
    this.reportProvider = reportProvider;
  }

  public static MembersInjector<MySongsFragment> create(Provider<AnalyticsTracker> reportProvider) {  
      return new MySongsFragmentMembersInjector(reportProvider);
  }

  public void injectReportManager(MySongsFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.reportManager = reportProvider.get();
  }

}
