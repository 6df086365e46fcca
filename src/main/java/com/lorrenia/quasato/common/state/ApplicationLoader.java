/*
 * Runs as loader 0: doLoad brings up the app's core subsystems in ordered stages and then signals
 * completion. Crash reporting and SDK registration always run first. Later blocks run only when
 * the inherited succeeded flag is set, except the uploader and file-downloader steps, which also
 * run when their ContextChecks switch is on. Most blocks sit in their own try/catch that reports
 * through reportInitFailure, so one failing subsystem does not stop the rest. The last group runs
 * on a ThreadUtils worker and ends with notifySuccess, and the loader also listens for foreground
 * changes to log session events and flush analytics.
 */
package com.lorrenia.quasato.common.state;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.nicaiya.stethohelper.StethoHelper;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.quavarex.aopmagic.AOPMagicUtil;
import com.quavarex.aopmagic.annotation.AopTrace;
import com.quavarex.swipeback.SwipeBackHelper;
import com.quasato.app.AppSdk;
import com.quasato.lorrenia.capturefacade.ICaptureService;
import com.tencent.bugly.crashreport.CrashReport;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.milelin.antispam.AntiSpam;
import com.lorrenia.common.guide.GuideManager;
import com.lorrenia.common.source.AppForegroundChangeEvent;
import com.lorrenia.common.view.avatar.decoration.AvatarDecorationManager;
import com.lorrenia.common.view.avatar.decoration.BigAvatarDecoration;
import com.lorrenia.config.TwitterKeys;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.cache.DiskCache;
import com.lorrenia.framework.download.AppFileDownloader;
import com.lorrenia.framework.gateway.Gateway;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.NetworkStateMonitor;
import com.lorrenia.framework.preference.RemoteConfigManager;
import com.lorrenia.framework.state.StateLoader;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.router.Router;
import com.lorrenia.framework.utils.ContextChecks;
import com.lorrenia.framework.utils.DeepLinks;
import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.SystemUtils;
import com.lorrenia.framework.utils.executor.ThreadUtils;
import com.lorrenia.framework.utils.performance.LeakMonitor;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.rx.RxBus;
import com.lorrenia.glidesdk.image.GlideImageUrl;
import com.lorrenia.recorderinterfacelib.IRecorderService;
import com.lorrenia.recorderinterfacelib.RecorderServiceManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.activity.RouteJumpActivity;
import com.lorrenia.quasato.activity.SettingsActivity;
import com.lorrenia.quasato.activity.SplashActivity;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.chatinterfacelib.ChatServiceFacade;
import com.lorrenia.quasato.chatinterfacelib.IChatService;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.ContextHolder;
import com.lorrenia.quasato.common.crash.CrashReporter;
import com.lorrenia.quasato.common.db.DatabaseMigrations;
import com.lorrenia.quasato.hashtag.AtUserManager;
import com.lorrenia.quasato.media.MediaFileUtils;
import com.lorrenia.quasato.player.PlayerControlReceiver;
import com.lorrenia.quasato.player.PlayerManager;
import com.lorrenia.quasato.push.DeviceRegistrar;
import com.lorrenia.quasato.push.PushRegistrar;
import com.lorrenia.quasato.push.miuipush.MiPushRegistrar;
import com.lorrenia.quasato.push.positionmanage.NotificationCache;
import com.lorrenia.quasato.manager.ConfigManager;
import com.lorrenia.quasato.manager.MigrationRunner;
import com.lorrenia.quasato.manager.NotificationChannels;
import com.lorrenia.quasato.manager.PlayTimeTracker;
import com.lorrenia.quasato.test.notification.PlayerNotifier;
import com.lorrenia.quasato.uploader.UploadManager2;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.UserModule;
import com.lorrenia.quasato.user.guide.NuxGuideContactsActivity;
import com.lorrenia.quasato.user.guide.NuxGuideFriendsActivity;
import com.lorrenia.quasato.user.login.LoginPageActivity;
import com.lorrenia.quasato.util.AutoCleanCrashHandler;
import com.lorrenia.quasato.util.FeaturesConfig;
import com.lorrenia.quasato.util.ForegroundTracker;
import com.lorrenia.quasato.util.RxErrorHandler;
import com.lorrenia.zeldaplugin.service.ServiceRegistry;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ApplicationLoader extends StateLoader implements ForegroundTracker.ForegroundListener {

    /**
     * Passed to AppSdk.register in initAppState; the anonymous class overrides none of the
     * listener's methods.
     */
    private  AppSdk.AppListener appListener = new AppSdk.AppListener() {
    };


    /**
     * Lets a crash report carry the failing stage name as its message and the original error as
     * its cause.
     */
    static class ApplicationInitException extends Exception {

        public ApplicationInitException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Posts a caught init error to the crash reporter as a handled exception tagged with the stage
     * name; a null error posts nothing.
     */
    static void reportInitFailure(String stage, Throwable error) throws Throwable {
        if (error != null) {
            CrashReport.postCatchedException(new ApplicationInitException(stage, error));
        }
    }


    @Override
    @AopTrace
    protected void doLoad() throws Throwable {

        // 0th stage - init the most necessary things for the app to run.
        initAppState();

        // Anti-spam, Glide and the later stages all read the inherited succeeded flag, so when it
        // is false only the uploader and downloader checks below can still run anything.
        if (succeeded) {
            try {
                new AutoCleanCrashHandler().init(DeviceUtils.getChannel());

                // The verify switch, verify timeout and overall enable flag are all taken from
                // remote config and set before init, so init runs with those values already in
                // place.
                AntiSpam.Companion.getInstance().setVerifyEnabled(RemoteConfigManager.Companion.getConfig().getBoolean("g_verify_switcher"));
                AntiSpam.Companion.getInstance().setVerifyTimeout(RemoteConfigManager.Companion.getConfig().getLong("g_verify_timeout"));
                AntiSpam.Companion.getInstance().setEnabled(RemoteConfigManager.Companion.getConfig().getBoolean("ishumei_switcher"));
                AntiSpam.Companion.getInstance().init(getContext());

                //Glide自动webp开关
                GlideImageUrl.requestWebp = RemoteConfigManager.Companion.getConfig().getBoolean("request_webp");
            } catch (Throwable t) {
                reportInitFailure("antispam init", t);
            }
        }

        // 0.1 stage uploader
        try {
            // This block runs when succeeded is true or when the uploader switch is on. DBFlow is
            // set up with a database named app and the DatabaseMigrations class before the upload
            // manager is initialised.
            if (succeeded || ContextChecks.isEnabled("uploader")) {
                FlowManager.init(com.raizlabs.android.dbflow.config.FlowConfig.builder(getContext())
                        .addDatabaseConfig(com.raizlabs.android.dbflow.config.DatabaseConfig.builder(DatabaseMigrations.class).databaseName("app").build()).build());
                UploadManager2.INSTANCE.init(getContext());
            }
        } catch (Throwable t) {
            reportInitFailure("uploader init", t);
        }

        if (succeeded) {
            try {
                // setup runs only on success, while init below depends only on the filedownloader
                // switch, so on a failed start init can run without setup having run.
                AppFileDownloader.setup((Application) getContext());
            } catch (Throwable t) {
                reportInitFailure("file downloader setup", t);
            }
        }
        if (ContextChecks.isEnabled("filedownloader")) {
            try {
                AppFileDownloader.init((Application) getContext());
            } catch (Throwable t) {
                reportInitFailure("file downloader init", t);
            }
        }
        // first stage
        if (succeeded) {
            // This call has no try around it, so unlike the guarded steps an exception here leaves
            // doLoad and skips every stage after it.
            StethoHelper.init(getContext());
            try {
                initLogging();
            } catch (Throwable t) {
                reportInitFailure("init log", t);
            }
            try {
                // Errors here are reported under the stage name init cache, because the method
                // sets up the disk cache and cache manager.
                initAnalyticsUser();
            } catch (Throwable t) {
                reportInitFailure("init cache", t);
            }
            // These six calls share one try, so a throw in any of them skips the rest. For
            // example, a failure in initLocale leaves the performance monitor, AppsFlyer and the
            // play-time subsystem uninitialised.
            try {
                initRxPlugins();
                initPlaceholder();
                initLocale();
                initPerformanceMonitor();
                initAppsFlyer();
                initSubsystem();
            } catch (Throwable t) {
                reportInitFailure("init a lot 1", t);
            }

            // Gives Glide's ViewTarget a resource id to store its request under, instead of using
            // the view's plain tag.
            ViewTarget.setTagId(R.string.app_name);

            try {
                NotificationChannels.INSTANCE.createChannels(getContext());
            } catch (Throwable t) {
                reportInitFailure("init notification channel", t);
            }

            // second stage
            try {
                FeaturesConfig.init(getContext());
                // Adds this loader as a listener, which routes every foreground and background
                // change to onForeground and onBackground below.
                ForegroundTracker.install((Application) getContext()).addListener(this);
                registerPlayerReceiver();
                initPlayerTestMode();
                startStarterTask();
                SwipeBackHelper.getInstance().init((Application) getContext());
                incrementLaunchCount();
                Gateway.initialize();
                AvatarDecorationManager.INSTANCE.setDecoration(1, new BigAvatarDecoration());
                AOPMagicUtil.setLogEnabled(false);
                registerActivityGuard();
            } catch (Throwable t) {
                reportInitFailure("init a lot 2", t);
            }

            // third stage
            try {
                // Registers the route modules and the chat, recorder and capture service
                // interfaces.
                registerServices();
            } catch (Throwable t) {
                reportInitFailure("init module", t);
            }
            // finally start a bunch of background task.
            try {
                NotificationCache.INSTANCE.registerObserver();
            } catch (Throwable t) {
                reportInitFailure("init lock screen receiver", t);
            }
            // The final group runs off the calling thread. notifySuccess is called after it
            // whether or not those steps threw, so completion is signalled from the worker thread.
            ThreadUtils.execute(() -> {
                try {
                    AppPreferences.initStoragePaths();
                    initGcmPush();
                    initMiuiPush();
                    subscribeLoginEvents();
                    GuideManager.getInstance().init(getContext());
                    initTwitter(getContext());
                } catch (Throwable t) {
                    // A throw here skips the remaining steps in this group, such as guide and
                    // Twitter setup, but does not block the notifySuccess call below.
                    CrashReport.postCatchedException(new ApplicationInitException("init a lot 3", t));
                }

                notifySuccess();
            });
        } else {
            // initialization failed
            notifySuccess();
        }

    }

    private void initMiuiPush() {
        MiPushRegistrar.INSTANCE.registerIfEnabled(getContext());
    }

    private void initSubsystem() {
        PlayTimeTracker.INSTANCE.register();
    }

    /**
     * Configures Twitter Kit with debug-level logging and the consumer credentials from
     * TwitterKeys, then initialises the SDK with that configuration.
     */
    public void initTwitter(Context context) {
        TwitterConfig twitterConfig = new TwitterConfig.Builder(context)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(TwitterKeys.Companion.consumerKey(), TwitterKeys.Companion.consumerSecret()))
                .debug(true)
                .build();
        Twitter.initialize(twitterConfig);
    }

    @Override
    public int getLoaderId() {
        // This loader's id is 0; AnalyticsInitializer, DeferredServicesInitializer and
        // StageThreeInitializer return 1, 2 and 3.
        return 0;
    }

    @Override
    public void onForeground(long currentTime) {
        LogUtils2.debug("statistic", "became foreground");
        ChatServiceFacade.startChat(getContext());
        logSessionStart(currentTime);
        EventLogger.getInstance().flush();
        RxBus.getInstance().post(new AppForegroundChangeEvent(true));
    }

    @Override
    public void onBackground(long liveTime, long currentTime) {
        LogUtils2.debug("statistic", "become background " + (currentTime - liveTime));
        logSessionEnd(liveTime, currentTime);
        EventLogger.getInstance().flush();
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(ContextHolder.getContext());
        googleAnalytics.dispatchLocalHits();
        RxBus.getInstance().post(new AppForegroundChangeEvent(false));
    }

    /**
     * Called before the succeeded check in doLoad, so crash reporting and AppSdk registration
     * happen on every launch, including failed ones.
     */
    private void initAppState() {
        CrashReporter.INSTANCE.init();
        AppSdk.register(getContext(), appListener);
    }


    private void initLocale() {
        // Stores the device's default locale in preferences first, then applies the app locale to
        // the context.
        AppPreferences.getInstance().setLocale(Locale.getDefault());
        SystemUtils.applyAppLocale(getContext());
    }

    private void initLogging() {
        // The network monitor is registered before the app-create event is logged and flushed.
        NetworkStateMonitor.getInstance(getContext()).register();
        EventLogger.getInstance().trackAppCreate();
        EventLogger.getInstance().flush();
    }


    @AopTrace
    private void initAppsFlyer() {
        AppsFlyerLib.getInstance().setDebugLog(false);
        AppsFlyerLib.getInstance().init(ResourceUtils.getString(R.string.appsflyer_dev_key), new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> attributionData) {
                Log.v("DeferLink", "onInstallConversionDataLoaded: " + attributionData);

                boolean isFirstLaunch = false;
                String afDp = null;
                boolean isValidInstallData = false;
                boolean isB2b = false;
                try {
                    // Keys are matched case-insensitively. Any of af_status, media_source or
                    // campaign marks the data as a real install, and one specific media_source
                    // value selects the B2B path.
                    for (String attrName : attributionData.keySet()) {
                        Log.v("DeferLink", "attribute: " + attrName + " = " + attributionData.get(attrName));
                        if ("is_first_launch".equalsIgnoreCase(attrName)) {
                            // parseBoolean returns false for null or for any text other than true
                            // in any case, so a missing or odd value counts as not a first launch.
                            isFirstLaunch = Boolean.parseBoolean(attributionData.get(attrName));
                        } else if ("af_dp".equalsIgnoreCase(attrName)) {
                            afDp = attributionData.get(attrName);
                        } else if ("af_status".equalsIgnoreCase(attrName)) {
                            isValidInstallData = true;
                        } else if ("media_source".equalsIgnoreCase(attrName)) {
                            isValidInstallData = true;
                            if ("bytedanceglobal_int".equalsIgnoreCase(attributionData.get("media_source"))) {
                                isB2b = true;
                            }
                        } else if ("campaign".equalsIgnoreCase(attrName)) {
                            isValidInstallData = true;
                        }
                    }
                    // On the B2B path, a non-empty af_ad value builds a set_content_language deep
                    // link that replaces any af_dp read above.
                    if (isB2b) {
                        String content = attributionData.get("af_ad");
                        if (!StringUtils.isEmpty(content)) {
                            afDp = "sm://set_content_language/" + content;
                        }
                    }
                    // The install is tracked only on a first launch that also had at least one of
                    // the install keys.
                    if (isFirstLaunch && isValidInstallData) {
                        EventLogger.getInstance().trackInstall(attributionData);
                    }
                    if (isFirstLaunch && afDp != null) {
                        EventLogger.getInstance().trackDeeplinkDefer("appsflyer", afDp);
                        // The code parsed from the deep link becomes the preferred content
                        // language; an empty or null code leaves the preference unchanged.
                        String code = DeepLinks.INSTANCE.parseCode(afDp);
                        Log.v("DeferLink", "onInstallConversionDataLoaded: code = " + code);
                        if (!TextUtils.isEmpty(code)) {
                            com.lorrenia.framework.preference.AppPreferences.INSTANCE.setPreferContentLanguage(code);
                        }
                    }
                } catch (Exception ignore) {
                    // Any exception while handling the data is printed and swallowed, so it never
                    // leaves the callback.
                    ignore.printStackTrace();
                }
            }

            @Override
            public void onInstallConversionFailure(String s) {
                // The failure and app-open callbacks only write to the log and change no state.
                Log.v("AppsFlyer_4.8.14", "error getting conversion data: " + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                Log.v("AppsFlyer_4.8.14", "onAppOpenAttribution map: " + map);
            }

            @Override
            public void onAttributionFailure(String s) {
                Log.v("AppsFlyer_4.8.14", "onAttributionFailure map: " + s);
            }
        }, getContext());
        // The customer user id is set after init and before startTracking.
        AppsFlyerLib.getInstance().setCustomerUserId(DeviceIdUtils.getDeviceId());
        AppsFlyerLib.getInstance().startTracking((Application) getContext());
    }

    private void initAnalyticsUser() {
        // Signed-out users all key the disk cache under the fixed id anonymousId.
        String uid = UserManager2.INSTANCE.getCurrentUserId();
        if (TextUtils.isEmpty(uid)) {
            uid = "anonymousId";
        }
        DiskCache.getInstance().init(getContext(), uid);
        CacheManager.getInstance().init(getContext());
        // Clears the watermark directory on every launch that reaches this step.
        FileUtils2.deleteFile(MediaFileUtils.getWatermarkDir());
    }

    private void initRxPlugins() {
        // A failure to install the RxJava global error handler is only logged, so it does not
        // abort the shared try block in doLoad.
        try {
            io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new RxErrorHandler());
        } catch (Throwable throwable) {
            LogUtils.errorWithCause("initRxJavaPlugins()", throwable);
        }
    }

    private void initPlaceholder() {
    }


    private void initGcmPush() {
        PushRegistrar gcmManager = new PushRegistrar(QuasaToApplication.getAppContext());
        gcmManager.registerFcmToken();
    }


    @SuppressLint("CheckResult")
    private void subscribeLoginEvents() {
        // The returned subscription is not kept, so these steps run again for every login event
        // for the life of the process. The Mi device registration runs only when a GCM token is
        // already stored.
        UserManager2.INSTANCE.observeLogin()
                .subscribe((loginEvent -> {
                    DeviceRegistrar.ensureDeviceRegistered();
                    ConfigManager.INSTANCE.prefetchConfig();
                    AtUserManager.INSTANCE.preload();
                    ChatServiceFacade.startChat(getContext());
                    AnalyticsTracker.getInstance(getContext()).setUserId();
                    if (!TextUtils.isEmpty(com.lorrenia.framework.preference.AppPreferences.INSTANCE.getGcmToken())) {
                        DeviceRegistrar.registerMiDeviceIfStale();
                    }
                }));
    }


    private void initPerformanceMonitor() {
        // init is called before install on the same LeakMonitor instance.
        LeakMonitor.getInstance().init(getContext());
        LeakMonitor.getInstance().install();
    }


    private void registerPlayerReceiver() {
        // One receiver instance is registered six times, once per player action filter, so it
        // receives all six broadcasts.
        PlayerControlReceiver playerReceiver = new PlayerControlReceiver();
        getContext().registerReceiver(playerReceiver, new IntentFilter("com.milelin.android.jalebee.action.play"));
        getContext().registerReceiver(playerReceiver, new IntentFilter("com.milelin.android.jalebee.action.pause"));
        getContext().registerReceiver(playerReceiver, new IntentFilter("com.milelin.android.jalebee.action.close"));
        getContext().registerReceiver(playerReceiver, new IntentFilter("com.milelin.android.jalebee.action.next"));
        getContext().registerReceiver(playerReceiver, new IntentFilter("com.milelin.android.jalebee.action.prev"));
        getContext().registerReceiver(playerReceiver, new IntentFilter("com.milelin.android.jalebee.action.activity"));
    }

    private void initPlayerTestMode() {
        // PlayerNotifier listens for player cache events only while the player debug-speed
        // preference is on.
        if (com.lorrenia.framework.preference.AppPreferences.INSTANCE.getPlayerDebugSpeed()) {
            PlayerManager.INSTANCE.addCacheListener(PlayerNotifier.INSTANCE);
        }
    }

    private void startStarterTask() {
        MigrationRunner migrationRunner = new MigrationRunner();
        migrationRunner.runMigrations();
    }

    private void incrementLaunchCount() {
        // Reads, increments and writes back the stored launch count; for example, a stored 4
        // becomes 5.
        long launchCount = com.lorrenia.framework.preference.AppPreferences.INSTANCE.getStartAppCount();
        launchCount += 1;
        com.lorrenia.framework.preference.AppPreferences.INSTANCE.setStartAppCount(launchCount);
    }

    public void logSessionStart(long start_time) {
        // The session_start payload holds the foreground timestamp plus total memory, CPU core
        // count and max CPU frequency, and is logged against the current top page name.
        Map<String, Object> event = new HashMap<>();
        event.put("start_timestamp", start_time);
        event.put("mem", DeviceUtils.getTotalMemoryMb());
        event.put("cores", DeviceUtils.getCpuCoreCount());
        event.put("tfreq", DeviceUtils.getMaxCpuFreq());
        EventLogger.getInstance().logEvent(StateManager.getInstance().getTopPageName(), "session_start", null, null, event);
    }

    public void logSessionEnd(long start_time, long end_time) {
        Map<String, Object> event = new HashMap<>();
        event.put("start_timestamp", start_time);
        event.put("end_timestamp", end_time);
        // For example, a start of 5000 and an end of 8000 give a duration of 3000.
        event.put("duration", end_time - start_time);
        EventLogger.getInstance().logEvent(StateManager.getInstance().getTopPageName(), "session_end", null, null, event);
    }

    private void registerActivityGuard() {
        // When a finishing activity is its task's root and is not on the excluded list, this
        // starts SplashActivity for signed-out users or MainActivity for signed-in ones, so
        // finishing it reopens an entry screen.
        TrackedActivity.addOnFinishListener(new TrackedActivity.OnFinishListener() {
            @Override
            public void onFinish(TrackedActivity activity) {
                // The list is rebuilt on every finish. The recorder entry is a class-name string
                // from RecorderServiceManager, and names are compared case-insensitively.
                String[] activities = new String[]{MainActivity.class.getName(),
                        NuxGuideContactsActivity.class.getName(),
                        NuxGuideFriendsActivity.class.getName(),
                        LoginPageActivity.class.getName(),
                        RecorderServiceManager.getRecordActivityClass(),
                        RouteJumpActivity.class.getName(),
                        SettingsActivity.class.getName()
                };

                try {
                    boolean shouldHandled = true;
                    String activityName = activity.getClass().getName();
                    for (String excludedName : activities) {
                        if (activityName.equalsIgnoreCase(excludedName)) {
                            shouldHandled = false;
                            break;
                        }
                    }

                    if (shouldHandled) {
                        // 判断当前页面是否为任务根，否则单纯调用finish的话
                        // 会从上一层回到MainActivity
                        if (activity.isTaskRoot()) {
                            Intent intent = new Intent();

                            if (!UserManager2.INSTANCE.isLoggedIn()) {
                                intent.setClass(activity, SplashActivity.class);
                            } else {
                                intent.setClass(activity, MainActivity.class);
                            }
                            activity.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are printed and swallowed, so a failure here never reaches the
                    // activity's finish path.
                    e.printStackTrace();
                }
            }
        });

    }

    private void registerServices() {
        // The two route modules are registered unconditionally, while the three service interfaces
        // are registered with ServiceRegistry only when succeeded is true.
        Router.INSTANCE.registerModule(new UnsupportedRoutesState());
        Router.INSTANCE.registerModule(new UserModule());

        if (succeeded) {

            ServiceRegistry.INSTANCE.register(IChatService.class);
            ServiceRegistry.INSTANCE.register(IRecorderService.class);
            ServiceRegistry.INSTANCE.register(ICaptureService.class);
        }


    }
}
