/*
 * Adapts AppModule.provideLocalDataManager to Dagger's Factory interface so that
 * DaggerAppComponent can cache its result. Each get() here calls the module again and rejects a
 * null result.
 */
package com.lorrenia.quasato;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.lorrenia.quasato.manager.RecommendArtistCache;

public final class ProvideLocalDataManagerFactory implements Factory<RecommendArtistCache> {
  private final AppModule module;

  @Override
  public RecommendArtistCache get() {
    return createLocalDataManager();
  }

  public ProvideLocalDataManagerFactory(AppModule module) {
    // Checked only when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  public RecommendArtistCache createLocalDataManager() {
    // Throws NullPointerException with this message if the module returns null; AppModule's
    // version builds a new cache from its context on each call.
    return Preconditions.checkNotNull(module.provideLocalDataManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RecommendArtistCache> create(AppModule module) {
    return new ProvideLocalDataManagerFactory(module);
  }
}
