/*
 * Implements AppComponent by wiring AppModule's provide methods into cached providers and handing
 * those providers to per-class members injectors. builder() gives a Builder that must receive an
 * AppModule before build(); the constructor then runs initialize, which fills every field once.
 * After that, each provideX call returns its provider's value, computed on the first get() and
 * kept for the component's life. Each injectX call passes its target to the matching injector,
 * which sets fields from those same providers. Four injectX methods use a no-op injector and set
 * nothing.
 */
package com.lorrenia.quasato;

import android.content.Context;

import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.activity.AboutActivity;
import com.lorrenia.quasato.activity.ClearCacheActivity;
import com.lorrenia.quasato.activity.ClearCacheActivityMembersInjector;
import com.lorrenia.quasato.activity.ClearRecordingCacheActivity;
import com.lorrenia.quasato.activity.ClearRecordingCacheActivityMembersInjector;
import com.lorrenia.quasato.activity.CountryActivity;
import com.lorrenia.quasato.activity.CountryActivityMembersInjector;
import com.lorrenia.quasato.activity.SettingsActivity;
import com.lorrenia.quasato.activity.SettingsActivityMembersInjector;
import com.lorrenia.quasato.activity.SingSongDetailActivity;
import com.lorrenia.quasato.activity.SplashActivity;
import com.lorrenia.quasato.activity.SplashActivityMembersInjector;
import com.lorrenia.quasato.activity.WebViewActivity;
import com.lorrenia.quasato.activity.WebViewActivityMembersInjector;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.manager.RecommendArtistCache;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.general.latency.SearchHistoryManager;
import com.lorrenia.quasato.locker.LockScreenContract;
import com.lorrenia.quasato.player.PlayerApiHolder;
import com.lorrenia.quasato.player.PlayerApiHolderMembersInjector;
import com.lorrenia.quasato.playdetail.RecordingGiftPresenter;
import com.lorrenia.quasato.playdetail.RecordingGiftPresenter_MembersInjector;
import com.lorrenia.quasato.profile.OverviewFragment;
import com.lorrenia.quasato.profile.OverviewFragmentMembersInjector;
import com.lorrenia.quasato.profile.ProfileActivity;
import com.lorrenia.quasato.profile.ProfileFragment;
import com.lorrenia.quasato.publish.upload.BackgroundService;
import com.lorrenia.quasato.publish.upload.BackgroundServiceMembersInjector;
import com.lorrenia.quasato.publish.upload2.MultipartFileUploader;
import com.lorrenia.quasato.publish.upload2.MultipartFileUploaderMembersInjector;
import com.lorrenia.quasato.test.TestActivity1;
import com.lorrenia.quasato.test.TestActivity1MembersInjector;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Each provider field holds a DoubleCheck wrapper around a module factory, so the module method
   * behind it runs at most once per component, even under concurrent first calls.
   */
  private javax.inject.Provider<Context> contextProvider;

  private javax.inject.Provider<ApiClient> apiClientProvider;

  private javax.inject.Provider<AppPreferences> commonHelperProvider;

  private javax.inject.Provider<EventBus> appExecutorProvider;

  private javax.inject.Provider<SearchHistoryManager> generalConfigProvider;

  private javax.inject.Provider<RecommendArtistCache> localDataManagerProvider;

  private javax.inject.Provider<AnalyticsTracker> sessionHelperProvider;

  private javax.inject.Provider<LockScreenContract> lockerServiceProvider;

  /**
   * Injector fields are built from the provider fields above, so injected objects share the
   * component's cached instances.
   */
  private dagger.MembersInjector<OverviewFragment> overviewFragmentMembersInjector;

  private dagger.MembersInjector<SplashActivity> splashActivityMembersInjector;

  private dagger.MembersInjector<SettingsActivity> settingsActivityMembersInjector;

  private dagger.MembersInjector<ClearCacheActivity> clearCacheActivityMembersInjector;

  private dagger.MembersInjector<WebViewActivity> webViewActivityMembersInjector;

  private dagger.MembersInjector<BackgroundService> backgroundServiceMembersInjector;

  private dagger.MembersInjector<MultipartFileUploader> multipartFileUploaderMembersInjector;

  private dagger.MembersInjector<PlayerApiHolder> prelinkHandlerMembersInjector;

  private dagger.MembersInjector<ClearRecordingCacheActivity> clearRecordingCacheActivityMembersInjector;

  private dagger.MembersInjector<RecordingGiftPresenter> giftViewControllerMembersInjector;

  private dagger.MembersInjector<CountryActivity> countryActivityMembersInjector;

  private dagger.MembersInjector<TestActivity1> testActivity1MembersInjector;

  private DaggerAppComponent(Builder builder) {
    // The assert only runs when Java assertions are enabled; otherwise a null builder fails inside
    // initialize when builder.appModule is read.
    assert builder != null;
    initialize(builder);
  }

  /**
   * The only way to get a component, since the constructor is private.
   */
  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Providers must be set before the injectors below, because each injector's create call reads
    // these fields, and reordering would pass null providers in. For example, the first
    // provideApiClient call runs AppModule.provideApiClient and builds one HttpClient, and every
    // later call returns that same object.
    this.contextProvider = dagger.internal.DoubleCheck.provider(ProvideContextFactory.create(builder.appModule));
    this.apiClientProvider = dagger.internal.DoubleCheck.provider(ProvideApiClientFactory.create(builder.appModule));
    this.commonHelperProvider = dagger.internal.DoubleCheck.provider(ProvideCommonHelperFactory.create(builder.appModule));
    this.appExecutorProvider = dagger.internal.DoubleCheck.provider(ProvideAppExecutorFactory.create(builder.appModule));
    this.generalConfigProvider = dagger.internal.DoubleCheck.provider(ProvideGeneralConfigFactory.create(builder.appModule));
    this.localDataManagerProvider = dagger.internal.DoubleCheck.provider(ProvideLocalDataManagerFactory.create(builder.appModule));
    this.sessionHelperProvider = dagger.internal.DoubleCheck.provider(ProvideSessionHelperFactory.create(builder.appModule));
    this.lockerServiceProvider = dagger.internal.DoubleCheck.provider(ProvideLockerServiceFactory.create(builder.appModule));
    // Each injector takes its providers in the order its class expects: SettingsActivity gets
    // preferences then API client, while BackgroundService and TestActivity1 get API client then
    // preferences.
    this.overviewFragmentMembersInjector = OverviewFragmentMembersInjector.create(commonHelperProvider);
    this.splashActivityMembersInjector = SplashActivityMembersInjector.create(commonHelperProvider);
    this.settingsActivityMembersInjector = SettingsActivityMembersInjector.create(commonHelperProvider, apiClientProvider);
    this.clearCacheActivityMembersInjector = ClearCacheActivityMembersInjector.create(commonHelperProvider);
    this.webViewActivityMembersInjector = WebViewActivityMembersInjector.create(commonHelperProvider);
    this.backgroundServiceMembersInjector = BackgroundServiceMembersInjector.create(apiClientProvider, commonHelperProvider);
    this.multipartFileUploaderMembersInjector = MultipartFileUploaderMembersInjector.create(apiClientProvider);
    this.prelinkHandlerMembersInjector = PlayerApiHolderMembersInjector.create(apiClientProvider);
    this.clearRecordingCacheActivityMembersInjector = ClearRecordingCacheActivityMembersInjector.create(commonHelperProvider);
    this.giftViewControllerMembersInjector = RecordingGiftPresenter_MembersInjector.create(apiClientProvider);
    this.countryActivityMembersInjector = CountryActivityMembersInjector.create(apiClientProvider);
    this.testActivity1MembersInjector = TestActivity1MembersInjector.create(apiClientProvider, commonHelperProvider);
  }

  /**
   * Every accessor below reads through its stored provider's get(), the same method the factories
   * implement.
   */
  @Override
  public Context provideContext() {
    // The context AppModule was constructed with, returned from the cache after the first call.
    return contextProvider.get();
  }

  @Override
  public AppInfo appInfo() {
    // Unlike the provideX methods, appInfo builds a new AppInfo on every call, from the cached
    // context.
    return new AppInfo(contextProvider.get());
  }

  @Override
  public ApiClient provideApiClient() {
    // The same ApiClient that the injectors using apiClientProvider place into their targets.
    return apiClientProvider.get();
  }

  @Override
  public AppPreferences provideCommonHelper() {
    return commonHelperProvider.get();
  }

  @Override
  public EventBus provideAppExecutor() {
    return appExecutorProvider.get();
  }

  @Override
  public SearchHistoryManager provideGeneralConfig() {
    return generalConfigProvider.get();
  }

  @Override
  public RecommendArtistCache provideLocalDataManager() {
    return localDataManagerProvider.get();
  }

  @Override
  public AnalyticsTracker provideSessionHelper() {
    return sessionHelperProvider.get();
  }

  @Override
  public LockScreenContract provideLockerService() {
    return lockerServiceProvider.get();
  }

  @Override
  public void injectMeFragment(ProfileFragment meFragment) {
    // ProfileFragment has no stored injector field and goes through dagger.internal.MembersInjectors.noOp() instead.
    // SingSongDetailActivity, ProfileActivity and AboutActivity do the same.
    dagger.internal.MembersInjectors.noOp()
        .injectMembers(meFragment);
  }

  @Override
  public void injectOverviewFragment(OverviewFragment meFragment) {
    // Sets the fragment's fields from the preferences provider only.
    overviewFragmentMembersInjector.injectMembers(meFragment);
  }

  @Override
  public void injectSplashActivity(SplashActivity activity) {
    splashActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void injectSettingsActivity(SettingsActivity activity) {
    settingsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void injectClearCacheActivity(ClearCacheActivity activity) {
    clearCacheActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void injectWebViewActivity(WebViewActivity activity) {
    webViewActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void injectSingSongDetailActivity(SingSongDetailActivity singSongDetailActivity) {
    dagger.internal.MembersInjectors.noOp()
        .injectMembers(singSongDetailActivity);
  }

  @Override
  public void injectProfileActivity(ProfileActivity activity) {
    dagger.internal.MembersInjectors.noOp()
        .injectMembers(activity);
  }

  @Override
  public void injectBackgroundService(BackgroundService service) {
    // The service receives both the API client and the preferences.
    backgroundServiceMembersInjector.injectMembers(service);
  }

  @Override
  public void injectMultipartFileUploader(MultipartFileUploader muiltipartFileUploader) {
    multipartFileUploaderMembersInjector.injectMembers(muiltipartFileUploader);
  }

  @Override
  public void injectAboutActivity(AboutActivity aboutActivity) {
    dagger.internal.MembersInjectors.noOp()
        .injectMembers(aboutActivity);
  }

  @Override
  public void injectPrelinkHandler(PlayerApiHolder prelinkHandler) {
    // PlayerApiHolder's injector only takes the API client.
    prelinkHandlerMembersInjector.injectMembers(prelinkHandler);
  }

  @Override
  public void injectClearRecordingCacheActivity(ClearRecordingCacheActivity clearRecordingCacheActivity) {
    clearRecordingCacheActivityMembersInjector.injectMembers(clearRecordingCacheActivity);
  }

  @Override
  public void injectGiftViewController(RecordingGiftPresenter giftViewController) {
    giftViewControllerMembersInjector.injectMembers(giftViewController);
  }

  @Override
  public void injectCountryActivity(CountryActivity activity) {
    countryActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void injectTestActivity1(TestActivity1 activity1) {
    testActivity1MembersInjector.injectMembers(activity1);
  }

  /**
   * Collects the one required module; a second setApplicationModule call replaces the first.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public AppComponent build() {
      // Fires only when setApplicationModule was never called, since the setter already rejects
      // null.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder setApplicationModule(AppModule applicationModule) {
      // checkNotNull throws NullPointerException at once on a null module, and returning this lets
      // calls chain into build().
      this.appModule = dagger.internal.Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
