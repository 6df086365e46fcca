/*
 * Supplies the objects behind AppComponent's provide methods. Each method either builds a new
 * instance from the held context or returns what a getInstance call gives. It does no caching
 * itself; DaggerAppComponent's providers call each method once and keep the result.
 */
package com.lorrenia.quasato;

import android.content.Context;

import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.api.HttpClient;
import com.lorrenia.quasato.manager.RecommendArtistCache;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.general.latency.SearchHistoryManager;
import com.lorrenia.quasato.locker.LockScreenContract;
import com.lorrenia.quasato.locker.LockScreenPresenter;
import com.lorrenia.quasato.locker.data.LockSwitchRepositoryImpl;

public final class AppModule {
    /**
     * Passed into the HttpClient, RecommendArtistCache and AnalyticsTracker that this module
     * builds.
     */
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    Context provideContext() {
        return context;
    }

    ApiClient provideApiClient() {
        // Builds a new HttpClient on each call; AppComponent.httpClient() relies on this concrete
        // type for its cast.
        return new HttpClient(context);
    }

    AppPreferences provideCommonHelper() {
        return AppPreferences.getInstance();
    }

    public EventBus provideAppExecutor() {
        return EventBus.getInstance();
    }

    public SearchHistoryManager provideGeneralConfig() {
        return new SearchHistoryManager();
    }


    public RecommendArtistCache provideLocalDataManager() {
        return new RecommendArtistCache(context);
    }

    public AnalyticsTracker provideSessionHelper() {
        return AnalyticsTracker.getInstance(context);
    }

    public LockScreenContract provideLockerService() {
        // The presenter is built with a new LockSwitchRepositoryImpl on each call.
        return new LockScreenPresenter(new LockSwitchRepositoryImpl());
    }
}
