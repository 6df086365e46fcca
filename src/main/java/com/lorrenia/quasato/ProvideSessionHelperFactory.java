/*
 * Supplies an AnalyticsTracker from the held AppModule's provideSessionHelper on each get(),
 * keeping no instance here; a null from the module is thrown as a NullPointerException.
 */
package com.lorrenia.quasato;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.lorrenia.quasato.analytics.AnalyticsTracker;

/**
 * Reaches AppModule.provideSessionHelper for DaggerAppComponent.
 */
public final class ProvideSessionHelperFactory implements Factory<AnalyticsTracker> {
  private final AppModule module;

  public ProvideSessionHelperFactory(AppModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails with a
    // NullPointerException inside get().
    assert module != null;
    this.module = module;
  }

  @Override
  public AnalyticsTracker get() {
    return Preconditions.checkNotNull(module.provideSessionHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AnalyticsTracker> create(AppModule module) {
    return new ProvideSessionHelperFactory(module);
  }
}
