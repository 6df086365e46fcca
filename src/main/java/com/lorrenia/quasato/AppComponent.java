/*
 * Declares the dependency graph's contract: provision methods hand out shared objects such as the
 * context, the API client and the preferences, and injectX methods fill the injectable fields of
 * the listed screens, services and helpers. DaggerAppComponent implements every abstract method,
 * so a caller builds it once and then reads objects or injects through it. Apart from
 * getNetworkTester, the default methods only give further names to those same calls, so the name a
 * caller picks never changes which object comes back. Each inject overload passes its argument to
 * the matching injectX method, chosen by the argument's compile-time type.
 */
package com.lorrenia.quasato;

import android.content.Context;

import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.activity.AboutActivity;
import com.lorrenia.quasato.activity.ClearCacheActivity;
import com.lorrenia.quasato.activity.ClearRecordingCacheActivity;
import com.lorrenia.quasato.activity.CountryActivity;
import com.lorrenia.quasato.activity.SettingsActivity;
import com.lorrenia.quasato.activity.SingSongDetailActivity;
import com.lorrenia.quasato.activity.SplashActivity;
import com.lorrenia.quasato.activity.WebViewActivity;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.api.HttpClient;
import com.lorrenia.quasato.manager.RecommendArtistCache;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.general.latency.SearchHistoryManager;
import com.lorrenia.quasato.locker.LockScreenContract;
import com.lorrenia.quasato.player.PlayerApiHolder;
import com.lorrenia.quasato.playdetail.RecordingGiftPresenter;
import com.lorrenia.quasato.profile.OverviewFragment;
import com.lorrenia.quasato.profile.ProfileActivity;
import com.lorrenia.quasato.profile.ProfileFragment;
import com.lorrenia.quasato.publish.upload.BackgroundService;
import com.lorrenia.quasato.publish.upload2.MultipartFileUploader;
import com.lorrenia.quasato.test.TestActivity1;
import com.lorrenia.quasato.util.network.NetworkTestHelper;

public interface AppComponent {
    /**
     * In DaggerAppComponent this and the other provideX methods read through a cached provider, so
     * repeated calls on one component return the same instance.
     */
    Context provideContext();

    /**
     * The app as the launcher shows it (its label), for analytics.
     */
    AppInfo appInfo();

    ApiClient provideApiClient();

    /**
     * The preferences object behind this method is also returned by seven default aliases below,
     * from getAppData through getUserId.
     */
    AppPreferences provideCommonHelper();

    EventBus provideAppExecutor();

    /**
     * AppModule makes a new SearchHistoryManager per call, but the component keeps the first one,
     * so every caller of this method shares it.
     */
    SearchHistoryManager provideGeneralConfig();

    /**
     * Likewise built once per component, from the context AppModule holds.
     */
    RecommendArtistCache provideLocalDataManager();

    AnalyticsTracker provideSessionHelper();

    /**
     * In DaggerAppComponent this is a LockScreenPresenter that AppModule builds once, over its own
     * LockSwitchRepositoryImpl.
     */
    LockScreenContract provideLockerService();

    // ---------------------------------------------------------
    // MeFragment
    // ---------------------------------------------------------
    void injectMeFragment(ProfileFragment meFragment);

    // ---------------------------------------------------------
    // OverviewFragment
    // ---------------------------------------------------------
    void injectOverviewFragment(OverviewFragment overviewFragment);

    // ---------------------------------------------------------
    // SplashActivity
    // ---------------------------------------------------------
    void injectSplashActivity(SplashActivity splashActivity);

    // ---------------------------------------------------------
    // SettingsActivity
    // ---------------------------------------------------------
    void injectSettingsActivity(SettingsActivity settingsActivity);

    // ---------------------------------------------------------
    // ClearCacheActivity
    // ---------------------------------------------------------
    void injectClearCacheActivity(ClearCacheActivity clearCacheActivity);

    // ---------------------------------------------------------
    // WebViewActivity
    // ---------------------------------------------------------
    void injectWebViewActivity(WebViewActivity webViewActivity);

    // ---------------------------------------------------------
    // SingSongDetailActivity
    // ---------------------------------------------------------
    void injectSingSongDetailActivity(SingSongDetailActivity singSongDetailActivity);

    // ---------------------------------------------------------
    // ProfileActivity
    // ---------------------------------------------------------
    void injectProfileActivity(ProfileActivity profileActivity);

    // ---------------------------------------------------------
    // BackgroundService
    // ---------------------------------------------------------
    void injectBackgroundService(BackgroundService backgroundService);

    // ---------------------------------------------------------
    // MuiltiPartFileUploader
    // ---------------------------------------------------------
    void injectMultipartFileUploader(MultipartFileUploader muiltipartFileUploader);

    // ---------------------------------------------------------
    // AboutActivity
    // ---------------------------------------------------------
    void injectAboutActivity(AboutActivity aboutActivity);

    // ---------------------------------------------------------
    // PrelinkHandler
    // ---------------------------------------------------------
    void injectPrelinkHandler(PlayerApiHolder prelinkHandler);
    // ---------------------------------------------------------
    // ClearRecordingCacheActivity
    // ---------------------------------------------------------

    void injectClearRecordingCacheActivity(ClearRecordingCacheActivity clearRecordingCacheActivity);

    // ---------------------------------------------------------
    // GiftViewController
    // ---------------------------------------------------------

    void injectGiftViewController(RecordingGiftPresenter giftViewController);

    // ---------------------------------------------------------
    // CountryActivity
    // ---------------------------------------------------------

    void injectCountryActivity(CountryActivity countryActivity);

    // ---------------------------------------------------------
    // TestActivity1
    // ---------------------------------------------------------

    void injectTestActivity1(TestActivity1 activity1);

    // ---------------------------------------------------------
    // The names the callers use for the objects above
    // ---------------------------------------------------------

    /**
     * AppModule builds the API client as an HttpClient, so both names give the same client.
     */
    default HttpClient httpClient() {
        // The cast throws ClassCastException if the component's ApiClient is any other type; with
        // DaggerAppComponent's cached provider, this and apiClient() return one and the same
        // object.
        return (HttpClient) provideApiClient();
    }

    /**
     * Same object as httpClient(), under another name.
     */
    default HttpClient getHttpClient() {
        return httpClient();
    }

    default ApiClient getApiClient() {
        return provideApiClient();
    }

    default ApiClient apiClient() {
        return provideApiClient();
    }

    /**
     * Despite the name, this returns the same ApiClient as provideApiClient, not a separate
     * service object.
     */
    default ApiClient getApiService() {
        return provideApiClient();
    }

    default AppPreferences getAppData() {
        return provideCommonHelper();
    }

    default AppPreferences getAppPreferences() {
        return provideCommonHelper();
    }

    default AppPreferences appPreferences() {
        return provideCommonHelper();
    }

    default AppPreferences getPreferences() {
        return provideCommonHelper();
    }

    /**
     * The preferences also answer for the signed-in user: isLoggedIn, isCurrentUser, getUserId.
     */
    default AppPreferences loginManager() {
        return provideCommonHelper();
    }

    default AppPreferences getUserManager() {
        return provideCommonHelper();
    }

    /**
     * Gives the same preferences object as provideCommonHelper, not an id value.
     */
    default AppPreferences getUserId() {
        return provideCommonHelper();
    }

    /**
     * Reads the cached context, the same one provideContext returns.
     */
    default Context getContext() {
        return provideContext();
    }

    default NetworkTestHelper getNetworkTester() {
        // Builds a fresh NetworkTestHelper on every call, outside the component's cached
        // providers, so two calls never share an instance.
        return new NetworkTestHelper();
    }

    /**
     * Java picks among these overloads by the argument's static type at compile time, so a
     * reference typed as a supertype of these classes cannot reach any of them.
     */
    default void inject(SplashActivity activity) {
        injectSplashActivity(activity);
    }

    default void inject(WebViewActivity activity) {
        injectWebViewActivity(activity);
    }

    default void inject(SettingsActivity activity) {
        injectSettingsActivity(activity);
    }

    default void inject(ClearCacheActivity activity) {
        injectClearCacheActivity(activity);
    }

    default void inject(ClearRecordingCacheActivity activity) {
        injectClearRecordingCacheActivity(activity);
    }

    default void inject(AboutActivity activity) {
        injectAboutActivity(activity);
    }

    default void inject(SingSongDetailActivity activity) {
        injectSingSongDetailActivity(activity);
    }

    /**
     * OverviewFragment's overload reaches a stored members injector, while the ProfileActivity and
     * AboutActivity overloads end in a no-op injector in DaggerAppComponent.
     */
    default void inject(OverviewFragment fragment) {
        injectOverviewFragment(fragment);
    }

    default void inject(ProfileActivity activity) {
        injectProfileActivity(activity);
    }

    /**
     * In DaggerAppComponent, BackgroundService's injector gets both the API client and the
     * preferences.
     */
    default void inject(BackgroundService service) {
        injectBackgroundService(service);
    }

    default void inject(MultipartFileUploader uploader) {
        injectMultipartFileUploader(uploader);
    }

    /**
     * Routes a PlayerApiHolder to injectPrelinkHandler, the method name the component uses for
     * that type.
     */
    default void inject(PlayerApiHolder holder) {
        injectPrelinkHandler(holder);
    }

    default void inject(RecordingGiftPresenter presenter) {
        injectGiftViewController(presenter);
    }

    /**
     * TestActivity1's injector takes both the API client and the preferences providers.
     */
    default void inject(TestActivity1 activity) {
        injectTestActivity1(activity);
    }
}
