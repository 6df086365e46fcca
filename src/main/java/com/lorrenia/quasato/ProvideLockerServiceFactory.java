/*
 * Supplies a LockScreenContract from the held AppModule's provideLockerService on each get(),
 * keeping no instance here; a null from the module is thrown as a NullPointerException.
 */
package com.lorrenia.quasato;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.lorrenia.quasato.locker.LockScreenContract;

/**
 * Reaches AppModule.provideLockerService for DaggerAppComponent.
 */
public final class ProvideLockerServiceFactory implements Factory<LockScreenContract> {
  private final AppModule module;

  public ProvideLockerServiceFactory(AppModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails with a
    // NullPointerException inside get().
    assert module != null;
    this.module = module;
  }

  @Override
  public LockScreenContract get() {
    return Preconditions.checkNotNull(module.provideLockerService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LockScreenContract> create(AppModule module) {
    return new ProvideLockerServiceFactory(module);
  }
}
