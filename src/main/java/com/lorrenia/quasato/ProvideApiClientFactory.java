/*
 * Supplies an ApiClient by calling the held AppModule on every get(), keeping no instance of its
 * own; a null from the module becomes a NullPointerException instead of a return value.
 */
package com.lorrenia.quasato;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.lorrenia.quasato.api.ApiClient;

/**
 * Reaches AppModule.provideApiClient for DaggerAppComponent.
 */
public final class ProvideApiClientFactory implements Factory<ApiClient> {
  private final AppModule module;

  public ProvideApiClientFactory(AppModule module) {
    // Checked only when the JVM runs with assertions enabled; otherwise a null module first fails
    // inside get().
    assert module != null;
    this.module = module;
  }

  @Override
  public ApiClient get() {
    return Preconditions.checkNotNull(module.provideApiClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiClient> create(AppModule module) {
    return new ProvideApiClientFactory(module);
  }
}
