/*
 * Supplies an EventBus from the held AppModule's provideAppExecutor on each get(), storing nothing
 * itself; a null from the module makes get() throw a NullPointerException.
 */
package com.lorrenia.quasato;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.lorrenia.framework.utils.cache.EventBus;

/**
 * Reaches AppModule.provideAppExecutor for DaggerAppComponent.
 */
public final class ProvideAppExecutorFactory implements Factory<EventBus> {
  private final AppModule module;

  public ProvideAppExecutorFactory(AppModule module) {
    // Runs only with assertions enabled; without them a null module surfaces as a
    // NullPointerException in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public EventBus get() {
    return Preconditions.checkNotNull(module.provideAppExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventBus> create(AppModule module) {
    return new ProvideAppExecutorFactory(module);
  }
}
