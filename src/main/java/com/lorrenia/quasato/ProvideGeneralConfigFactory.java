package com.lorrenia.quasato;

import a.a.d;

import com.lorrenia.quasato.general.latency.SearchHistoryManager;

public final class ProvideGeneralConfigFactory implements a.a.b_2 {
  private final AppModule module;

  @Override
  public Object b() {
    return createGeneralConfig();
  }

  public ProvideGeneralConfigFactory(AppModule module) {
    // This is checked only when assertions are enabled. Otherwise a null module fails later, on
    // the first call.
    assert module != null;
    this.module = module;
  }

  public SearchHistoryManager createGeneralConfig() {
    // A null result from the module is not allowed here.
    return d.a(module.provideGeneralConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.b_2<SearchHistoryManager> create(AppModule module) {
    return new ProvideGeneralConfigFactory(module);
  }
}
