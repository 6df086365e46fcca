/*
 * Adapts AppModule.provideGeneralConfig to Dagger's Factory interface so that DaggerAppComponent
 * can wrap it in a caching provider. Each get() here calls the module again and rejects a null
 * result.
 */
package com.lorrenia.quasato;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.lorrenia.quasato.general.latency.SearchHistoryManager;

public final class ProvideGeneralConfigFactory implements Factory<SearchHistoryManager> {
  private final AppModule module;

  @Override
  public SearchHistoryManager get() {
    return createGeneralConfig();
  }

  public ProvideGeneralConfigFactory(AppModule module) {
    // Checked only when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  public SearchHistoryManager createGeneralConfig() {
    // Throws NullPointerException with this message if the module returns null; AppModule's
    // version builds a new object on each call.
    return Preconditions.checkNotNull(module.provideGeneralConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SearchHistoryManager> create(AppModule module) {
    return new ProvideGeneralConfigFactory(module);
  }
}
