/*
 * Supplies AppPreferences from the held AppModule's provideCommonHelper on each get(), caching
 * nothing here; a null result from the module is thrown as a NullPointerException.
 */
package com.lorrenia.quasato;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.lorrenia.quasato.common.AppPreferences;

/**
 * Reaches AppModule.provideCommonHelper for DaggerAppComponent.
 */
public final class ProvideCommonHelperFactory implements Factory<AppPreferences> {
  private final AppModule module;

  public ProvideCommonHelperFactory(AppModule module) {
    // Effective only when assertions are enabled; otherwise a null module is noticed only when
    // get() dereferences it.
    assert module != null;
    this.module = module;
  }

  @Override
  public AppPreferences get() {
    return Preconditions.checkNotNull(module.provideCommonHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppPreferences> create(AppModule module) {
    return new ProvideCommonHelperFactory(module);
  }
}
