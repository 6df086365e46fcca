package com.lorrenia.quasato;

import a.a.d;

import com.lorrenia.quasato.manager.RecommendArtistCache;

public final class ProvideLocalDataManagerFactory implements a.a.b_2 {
  private final AppModule module;

  @Override
  public Object b() {
    return createLocalDataManager();
  }

  public ProvideLocalDataManagerFactory(AppModule module) {
    // This is checked only when assertions are enabled. Otherwise a null module fails later, on
    // the first call.
    assert module != null;
    this.module = module;
  }

  public RecommendArtistCache createLocalDataManager() {
    // A null result from the module is not allowed here.
    return d.a(module.provideLocalDataManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.b_2<RecommendArtistCache> create(AppModule module) {
    return new ProvideLocalDataManagerFactory(module);
  }
}
