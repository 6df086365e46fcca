/*
 * Runs the launch screen. It either routes straight to a deep link, or shows a cached launch image
 * or video with a skip countdown while app config, a startup loader and deferred link lookups run.
 * A SplashTimer gate holds the keys "splash_show" and "splash_load", plus "synchronouslyConfig"
 * when config must load first. The countdown end, video completion, skip, timeout and loader
 * callbacks each unlock one of these keys. The gate's all-unlocked callback is anonymousLogin,
 * which picks between a deep link, the content config fetch and the main page, unless a launch ad
 * click has swapped in a callback that opens the ad's action. onDestroy tears down the player, the
 * countdown handler and the Rx subscriptions, and the player is released on a background thread.
 */
package com.lorrenia.quasato.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Priority;
import com.facebook.applinks.AppLinkData;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.common.utils.LanguageUtils;
import com.lorrenia.common.view.LoadingDialog;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.log.BootTimeLogger;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.state.LoaderCallback;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DeepLinks;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.SystemUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.framework.utils.executor.ThreadUtils;
import com.lorrenia.framework.utils.ext.RxKt;
import com.lorrenia.framework.utils.performance.WatchFrameLayout;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.glidesdk.image.GlideImageUrl;
import com.lorrenia.quasato.OnClearFromRecentService;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiCallback2;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.AppConfigBean;
import com.lorrenia.quasato.bean.ContentConfigBean;
import com.lorrenia.quasato.common.notification.NotificationHelper;
import com.lorrenia.quasato.manager.ConfigManager;
import com.lorrenia.quasato.launch.LaunchTracker;
import com.lorrenia.quasato.magicad.AdvDataCache;
import com.lorrenia.quasato.trend.tabchannel.TabsResponse;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.UserPrefs;
import com.lorrenia.quasato.user.model.DeepLinkModel;
import com.lorrenia.quasato.user.social.DeepLinkHelper;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.util.AppConfigHelper;
import com.lorrenia.quasato.util.gate.UnlockGate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.io.IOException;
import java.lang.reflect.Field;

public class SplashActivity extends FragmentActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String ACTION_KEY = "action";
    private static final String IDX_KEY = "index";
    /**
     * Delay in milliseconds before scheduleSplashTimeout unlocks "splash_show" when no launch
     * media is shown.
     */
    private static final int SPLASH_TIMEOUT_MILLS = 100;

    /**
     * Set in onDestroy. showLaunchMedia checks it and only preloads the image with the application
     * context, instead of loading into a view of a destroyed activity.
     */
    private boolean activityDestroyed;
    private MediaPlayer mediaPlayer;

    /**
     * Only the video ad sets this. onResume restarts playback from it whenever it is non-empty,
     * because onPause resets the player.
     */
    private String mediaUrl;
    /**
     * Target of the launch ad, opened by onLaunchAdClicked. An empty value makes ad clicks do
     * nothing.
     */
    private String action = "";
    /**
     * Filled asynchronously by fetchDeferredLink. handleDeepLink tries it before any other route.
     */
    private String deepLink = null;
    /**
     * True once the skip control is used. It stops the countdown end and the timeout from
     * unlocking "splash_show" again.
     */
    private boolean skipped = false;
    /**
     * Seconds left in the image countdown. showLaunchMedia sets it to showTime + 1 and the handler
     * decrements it.
     */
    private int countdownSeconds;
    private String splashReqTimeTag = "splash_req_time";
    /**
     * Created in initLaunchScreen. It stays null on the direct deep link path, where no layout is
     * set.
     */
    private SplashTimer splashTimer;

    com.lorrenia.quasato.common.AppPreferences configStore;
    @BindView(R.id.fl_ad_container)
    FrameLayout mFlAdContainer;
    @BindView(R.id.sv_launch)
    SurfaceView mSurfaceView;
    @BindView(R.id.iv_launch_bg)
    ImageView mLaunchImageView;
    @BindView(R.id.iv_launch_logo)
    ImageView mLaunchLogo;
    @BindView(R.id.timing_text)
    TextView timingText;
    @BindView(R.id.watch_frame_layout)
    WatchFrameLayout mWatchFrameLayout;
    @BindView(R.id.iv_launch_bg_tvp)
    View mIvLaunchBgTvp;

    @BindView(R.id.ll_launch_timing)
    View timingView;

    private LoadingDialog lifecycleHelper = new LoadingDialog(this);
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Handles notification and sm id intents inside handleDeepLink.
     */
    private NotificationHelper launchChecker = new NotificationHelper();
    /**
     * Read from the application component at construction, so that component must exist before
     * this activity is created.
     */
    private ApiClient apiService = QuasaToApplication.getAppComponent().getApiClient();
    /**
     * Drives the image countdown on the thread that constructs the activity. Each what==0 message
     * decrements countdownSeconds and reposts itself one second later until the value goes below
     * zero.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                countdownSeconds--;
                LogUtils2.debug(splashReqTimeTag, "===showTime===" + countdownSeconds);
                // Example: showTime 3 gives countdownSeconds 4. The text shows 3s, 2s, 1s and 0s
                // at one-second steps, and the fifth message takes it to -1 and unlocks, about
                // four seconds after start. A showTime of -1 unlocks on the first message.
                if (countdownSeconds < 0) {
                    // After a skip the key is already unlocked and the player released.
                    if (!skipped) {
                        splashTimer.unlock("splash_show");
                    }
                } else {
                    timingText.setText("\t" + countdownSeconds + "s");
                    timerHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Captured before super.onCreate so the warm boot time below covers all of the activity's
        // creation.
        long splashStartTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        QuasaToApplication.getAppComponent().inject(this);
        // A launcher MAIN intent reaching an activity that is not the task root means the task
        // already exists. Finishing here brings that task forward instead of running the splash
        // again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        // handleDeepLink runs only when StateManager reports the loader missing. If it handles a
        // route, the activity has already finished and no layout is inflated; otherwise the full
        // splash flow starts.
        if (StateManager.getInstance().isLoaderMissing() && handleDeepLink()) {
            LogUtils2.debug(splashReqTimeTag, "direct show deep link");
        } else {
            setContentView(R.layout.activity_splash);
            ButterKnife.bind(this);

            initLaunchScreen();

            // Logs boot time when the frame is drawn. Cold boots are measured from StateManager's
            // start time and warm ones from splashStartTime; clearing the cold flag makes any
            // later measurement count as warm.
            mWatchFrameLayout.setOnDispatchDrawListener(() -> {
                long time = System.currentTimeMillis();
                long bootCost = time - StateManager.getInstance().getStartTime();
                if (StateManager.getInstance().isColdBoot()) {
                    BootTimeLogger.logColdBootTime(bootCost);
                } else {
                    BootTimeLogger.logWarmBootTime(time - splashStartTime);
                }

                StateManager.getInstance().setColdBoot(false);
            });

            // A failure to start the service is reported to the crash reporter instead of crashing
            // the splash.
            try {
                startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * Tries each entry route in order: deferred deep link, intent data URI, notification intent,
     * then sm id intent. It finishes the activity on the first route that opens. It returns false
     * without acting unless UserManager2 reports isLoggedOut. It is called from onCreate, while
     * deepLink is still null, and again after login, when fetchDeferredLink may have filled it.
     */
    private boolean handleDeepLink() {
        if (UserManager2.INSTANCE.isLoggedOut()) {
            if (!TextUtils.isEmpty(deepLink) && UrlRouter.INSTANCE.tryOpenInApp(this, deepLink, null)) {
                EventLogger.getInstance().logEvent(null, "load", deepLink, "firstBootDeepLink", null);
                SplashActivity.this.finish();
                return true;
            }

            //根据url进入不同界面；
            if (getIntent().getData() != null
                && UrlRouter.INSTANCE.tryOpenInApp(this, getIntent().getData().toString(), null)) {
                EventLogger.getInstance().logEvent(null, "load", getIntent().getData().toString(), "deeplink", null);
                finish();
                return true;
            }

            if (launchChecker.handleNotificationIntent(this)) {
                finish();
                return true;
            }

            if (launchChecker.handleSmIdIntent(this)) {
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the composite lazily, so adding after disposeSubscriptions starts a fresh one.
     */
    protected void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * The field is nulled after disposing because RxJava disposes anything added to a disposed
     * composite at once. A later addDisposable would otherwise cancel its own subscription.
     */
    private void disposeSubscriptions() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = null;
        }
    }

    /**
     * Playback starts as soon as prepareAsync completes. Reaching the end of the video unlocks
     * "splash_show", just as the countdown end does.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(mp -> mp.start());
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    splashTimer.unlock("splash_show");
                }
            });
        }
    }

    @OnClick(R.id.ll_launch_timing)
    public void clickSkip() {
        logSplashAction(action, 2);
        // Releasing first clears the completion listener, so the video ending cannot unlock the
        // key a second time.
        releasePlayer();
        skipped = true;
        splashTimer.unlock("splash_show");
    }

    /**
     * Starts all background work for the splash and chooses between the launch ad and the plain
     * timeout. The gate callback is set before any media path can unlock "splash_show".
     */
    private void initLaunchScreen() {
        fetchDeferredLink();

        timingView.setOnClickListener(this);

        splashTimer = new SplashTimer();

        // When a config sync is required, the extra "synchronouslyConfig" key holds the gate until
        // the fetch ends. A failed fetch unlocks it. If checkAndShowUpgrade returns true, the key
        // is never unlocked here and the gate stays closed.
        boolean synchronously = AppPreferences.INSTANCE.isConfigSyncRequired();
        if (synchronously) {
            splashTimer.lock("synchronouslyConfig");
            ConfigManager.INSTANCE.fetchConfig(new ApiCallback2<AppConfigBean>() {
                @Override
                public void onSuccess(AppConfigBean appConfigBean) {
                    AppPreferences.INSTANCE.setConfigSyncRequired(false);
                    AppConfigHelper.INSTANCE.applyConfig(appConfigBean);
                    boolean synchronously = !AppConfigHelper.INSTANCE.checkAndShowUpgrade(SplashActivity.this, false);
                    if (synchronously) {
                        splashTimer.unlock("synchronouslyConfig");
                    }
                }

                @Override
                public void onFailure(String message) {
                    LogUtils2.error(message);
                    splashTimer.unlock("synchronouslyConfig");
                }
            });
        } else {
            // Without a required sync, the config is still fetched and applied, but nothing waits
            // for it.
            ConfigManager.INSTANCE.fetchConfig(new DefaultConfigCallback());
        }

        // Logged-out users also get a config prefetch and a quiet fetch of trend tabs, cached
        // under "trend_tabs".
        if (UserManager2.INSTANCE.isLoggedOut()) {
            ConfigManager.INSTANCE.prefetchConfig();

            RxKt.subscribeQuietly(
                    apiService.getTrendTabs()
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.schedulers.Schedulers.io())
                            .compose(CacheTransformers.cacheTransformer("trend_tabs", TabsResponse.class))
            );
        }

        // Default route once every key is unlocked. onLaunchAdClicked replaces it.
        splashTimer.setOnAllUnlocked(() -> anonymousLogin());

        AppConfigBean.LaunchImgBean bean = buildLaunchAd();
        // The cached ad is skipped when the intent carries a URI whose scheme UrlRouter supports.
        // Without media, the splash only waits for the short timeout.
        if (bean.hasMedia() && !UrlRouter.INSTANCE.isSupportedScheme(getIntent().getData())) {
            showLaunchMedia(bean);
        } else {
            if (AppConfig.instance.isTheVoice()) {
                mIvLaunchBgTvp.setVisibility(View.VISIBLE);
            }
            scheduleSplashTimeout();
        }

        registerStartupCallback();
    }

    /**
     * Starts loader 1. Success and error both unlock "splash_load", so a failed load does not hold
     * the splash.
     */
    private void registerStartupCallback() {
        StateManager.getInstance().startLoader(
                1,
                new LoaderCallback() {
                    @Override
                    public void onSuccess() {
                        splashTimer.unlock("splash_load");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        splashTimer.unlock("splash_load");
                    }
                }
        );
    }

    /**
     * Rebuilds the launch ad from stored keys. Missing values give an empty URL, module and
     * action, and -1 for type and show time.
     */
    private AppConfigBean.LaunchImgBean buildLaunchAd() {
        AppConfigBean.LaunchImgBean launchImgBean = new AppConfigBean.LaunchImgBean();
        launchImgBean.mediaUrl = configStore.getString("ad_mediaurl", "");
        launchImgBean.mediaType = configStore.getInt("ad_mediatype", -1);
        launchImgBean.module = configStore.getString("ad_module", "");
        launchImgBean.action = configStore.getString("ad_action", "");
        launchImgBean.showTime = configStore.getInt("ad_showtime", -1);
        return launchImgBean;
    }

    private void showLaunchMedia(AppConfigBean.LaunchImgBean launchImgBean) {
        if (launchImgBean.mediaType == 1) {//img
            timingView.setVisibility(View.VISIBLE);
            LogUtils2.info("==mediatype==img");
            mSurfaceView.setVisibility(View.GONE);
            mLaunchImageView.setVisibility(View.VISIBLE);
            //show time
            countdownSeconds = launchImgBean.showTime + 1;
            //链接
            action = launchImgBean.action;

            String imgUrl = launchImgBean.mediaUrl;

            // After onDestroy, only a low-priority, disk-cached preload runs with the application
            // context. A live activity loads into the view and reports the ad show.
            if (activityDestroyed) {
                ImageLoader.with(QuasaToApplication.getAppContext())
                    .load(GlideImageUrl.resizeUrl(imgUrl, 720))
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .priority(Priority.LOW)
                    .preload();
            } else {
                ImageLoader.with(this)
                    .load(GlideImageUrl.resizeUrl(imgUrl, 720))
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .placeholder((Drawable) null)
                    .priority(Priority.LOW)
                    .into(mLaunchImageView);
                logSplashClick(launchImgBean.action);
            }

            // Starts the countdown at once; the handler reposts itself every second after that.
            timerHandler.sendEmptyMessageDelayed(0, 0);
        } else if (launchImgBean.mediaType == 2) {//video
            LogUtils2.info("==mediatype==video");
            timingView.setVisibility(View.VISIBLE);
            mediaUrl = launchImgBean.mediaUrl;
            action = launchImgBean.action;
            if (!TextUtils.isEmpty(mediaUrl)) {
                mSurfaceView.setVisibility(View.VISIBLE);
                // The surface callback is added before playVideo, so a surface created later still
                // gets attached in surfaceCreated.
                mSurfaceView.getHolder().addCallback(this);
                mLaunchImageView.setVisibility(View.GONE);
                if (mediaPlayer == null) {
                    initMediaPlayer();
                }
                playVideo(mediaUrl);
                timingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posted on the watch frame layout rather than the countdown handler, so
     * removeCallbacksAndMessages in onDestroy does not cancel it. The dead activity check covers
     * that case instead.
     */
    private void scheduleSplashTimeout() {
        mWatchFrameLayout.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityUtils.isActivityDead(SplashActivity.this) && !SplashActivity.this.skipped) {
                            splashTimer.unlock("splash_show");
                        }
                    }
                },
                SPLASH_TIMEOUT_MILLS
        );
    }

    @OnClick(R.id.iv_launch_bg)
    public void clickLunchImg() {
        onLaunchAdClicked();
    }

    @OnClick(R.id.sv_launch)
    public void clickLunchVideo() {
        onLaunchAdClicked();
    }

    /**
     * Reports a splash click with the ad action and an index: clicks on the ad use 1 and skips use
     * 2.
     */
    private void logSplashAction(String action, int index) {
        ArrayMap<String, Object> params = new ArrayMap<>(2);
        params.put(ACTION_KEY, action);
        params.put(IDX_KEY, index);
        EventLogger.getInstance().trackClick("splash", null, null, params);
    }

    /**
     * Reports a show event, not a click, for the launch image with its action.
     */
    private void logSplashClick(String action) {
        ArrayMap<String, Object> params = new ArrayMap<>(1);
        params.put(ACTION_KEY, action);
        EventLogger.getInstance().trackShow("splash", null, null, params);
    }

    @Override
    protected void onResume() {
        // If super.onResume throws, forceActivityCalled marks the super call as made. The
        // framework's check after onResume then does not throw a second exception.
        try {
            super.onResume();
        } catch (Exception e) {
            forceActivityCalled();
        }
        // Restarts the video after onPause reset the player. Only the video ad sets mediaUrl.
        if (!TextUtils.isEmpty(mediaUrl)) {
            if (mediaPlayer == null) {
                initMediaPlayer();
            }
            playVideo(mediaUrl);
        }

        LaunchTracker.track();
    }

    /**
     * Sets Activity's private mCalled flag to true by reflection. A missing field or denied access
     * is only printed.
     */
    private void forceActivityCalled() {
        try {
            Field mCalled = Activity.class.getDeclaredField("mCalled");
            mCalled.setAccessible(true);
            mCalled.setBoolean(this, true);
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // reset drops the prepared media; onResume prepares it again from mediaUrl.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismiss errors are only printed, so onStop still completes.
        try {
            lifecycleHelper.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown cancels subscriptions, removes this instance's AdvDataCache entry (keyed by
        // hashCode), stops the player and the countdown, then starts loader 2 before the super
        // call.
        disposeSubscriptions();
        AdvDataCache.INSTANCE.remove(hashCode());

        lifecycleHelper.dismiss();

        activityDestroyed = true;
        releasePlayer();
        timerHandler.removeCallbacksAndMessages(null);

        StateManager.getInstance().startLoader(2);

        super.onDestroy();
    }

    /**
     * Listeners are cleared first so a pending prepare or completion cannot start playback or
     * unlock the gate. The field is nulled before the background release, so later code here
     * treats the player as gone.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnPreparedListener(null);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            final MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            ThreadUtils.execute(new ReleasePlayerTask(player));
        }
    }

    /**
     * Runs once every gate key is unlocked. The flatMap gives true when isLoggedOut and false when
     * the guide should show, which shouldShowGuide never allows. Otherwise it uses the anonymous
     * login check. The result is observed on the main thread.
     */
    private void anonymousLogin() {
        ApiSubscriber<Boolean> loginCallback = new ApiSubscriber<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                EventLogger.getInstance().trackAnonymousGetUserResult(true, "success: " + isSuccess);
                // On true, a deep link or intent route takes priority. Otherwise the launch is
                // marked and routing continues through the content config.
                if (isSuccess) {
                    //根据url进入不同界面；
                    if (!handleDeepLink()) {
                        configStore.markLaunched();

                        routeAfterLogin();
                    }
                } else {
                    // A false result, an API error or a network error all lead to the main page
                    // with the intent's data URI, if any.
                    finishWithRedirect();
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onApiError(int errorCode, String message) {
                Log.e("Login", "anonymousLogin api error code=" + errorCode + ", message=" + message);
                EventLogger.getInstance().trackAnonymousGetUserResult(false, "api error code=" + errorCode + ", message=" + message);
                ToastUtils.show(message);
                finishWithRedirect();
            }

            @Override
            public void onNetworkError() {
                Log.e("Login", "anonymousLogin onNetError");
                EventLogger.getInstance().trackAnonymousGetUserResult(false, "onNetError");
                ToastUtils.show(R.string.network_error_toast);
                finishWithRedirect();
            }
        };

        Observable.just(shouldShowGuide())
                .flatMap(showGuide -> {
                            if (UserManager2.INSTANCE.isLoggedOut()) {
                                return Observable.just(true);
                            } else if (showGuide) {
                                return Observable.just(false);
                            } else {
                                return UserManager2.INSTANCE.checkAnonymousLogin(false);
                            }
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginCallback);

        // Kept so onDestroy can cancel a login that is still running.
        addDisposable(loginCallback.getDisposable());
    }

    private void finishWithRedirect() {
        // Passes the intent data URI as a string, or null when the intent has none, then fades
        // out.
        ActivityJumpUtil.launchMainPage(SplashActivity.this, getIntent().getData() != null ? getIntent().getData().toString() : null);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    private void openMainActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("SOURCE", "splash_video_cover");
        startActivity(intent);
        finish();
    }

    /**
     * Runs only on first launch with deferred links enabled. A referral code in the target URL is
     * stored as the install referral; any other target becomes deepLink for handleDeepLink after
     * login. With no link data, a logged-out user gets the server deep link lookup instead.
     */
    private void fetchDeferredLink() {
        if (AppPreferences.INSTANCE.isFirstLaunch() && SystemUtils.isDeferredLinkEnabled()) {
            AppLinkData.fetchDeferredAppLinkData(
                    this
                    , new AppLinkData.CompletionHandler() {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                            if (appLinkData != null) {
                                String targetUrl = appLinkData.getTargetUri().toString();

                                String referralCode = DeepLinks.builder.getReferralCode(targetUrl);
                                if (referralCode != null && !TextUtils.isEmpty(referralCode)) {
                                    // Install referral code
                                    Log.v("DeferLink", "fetchDeferredAppLinkData: code = " + referralCode);
                                    AppPreferences.INSTANCE.setReferralCode(referralCode);
                                    EventLogger.getInstance().trackReferralSource("facebook", targetUrl);
                                } else {
                                    deepLink = targetUrl;
                                    UserPrefs.UserSettings.setOpenedByDeepLink(true);
                                    EventLogger.getInstance().trackLoginResult(true, targetUrl);
                                }
                            } else {
                                if (UserManager2.INSTANCE.isLoggedOut()) {
                                    DeepLinkHelper.INSTANCE.fetchDeepLink(SplashActivity.this).subscribe(new ApiSubscriber<DeepLinkModel>() {
                                        @Override
                                        public void onSuccess(DeepLinkModel deepLinkModel) {
                                            if (!TextUtils.isEmpty(deepLinkModel.deepLink)) {
                                                // The from parameter is appended before storing, so
                                                // later routing sees the tagged URL.
                                                deepLinkModel.deepLink = DeepLinkHelper.INSTANCE.appendFromParam(deepLinkModel.deepLink);
                                                deepLink = deepLinkModel.deepLink;
                                                UserPrefs.UserSettings.setOpenedByDeepLink(true);
                                                EventLogger.getInstance().trackLoginResult(true, deepLinkModel.deepLink);
                                            } else {
                                                EventLogger.getInstance().trackLoginResult(false, null);
                                            }
                                        }

                                        @Override
                                        public void onFinish() {

                                        }

                                        @Override
                                        public void onApiError(int code, String message) {

                                        }

                                        @Override
                                        public void onNetworkError() {

                                        }
                                    });
                                }
                            }
                        }
                    }
            );
        }
        // Cleared right after the async fetch starts, even if the fetch has not returned yet.
        AppPreferences.INSTANCE.setFirstLaunch(false);
    }

    /**
     * Always false, so the guide branch in both login flows is never taken.
     */
    private boolean shouldShowGuide() {
        return false;
    }

    /**
     * Ignored when the ad has no action. Otherwise it swaps the gate callback for one that opens
     * the action after the same login check, then unlocks "splash_show" at once. The ad path still
     * waits for "splash_load" and any config lock.
     */
    private void onLaunchAdClicked() {
        if (!TextUtils.isEmpty(action)) {
            splashTimer.setOnAllUnlocked(
                () -> {
                    timerHandler.removeCallbacksAndMessages(null);
                    logSplashAction(action, 1);

                    ApiSubscriber<Boolean> loginCallback = new ApiSubscriber<Boolean>() {
                        @Override
                        public void onSuccess(Boolean isSuccess) {
                            EventLogger.getInstance().trackAnonymousGetUserResult(true, "success: " + isSuccess);
                            if (isSuccess) {
                                if (action.startsWith("http://") || action.startsWith("https://")) {
                                    UrlRouter.INSTANCE.openUrl(SplashActivity.this, action);
                                } else if (action.startsWith("sm://")) {
                                    UrlRouter.INSTANCE.openUrl(SplashActivity.this, action);
                                } else {
                                    ActivityJumpUtil.launchMainPage(SplashActivity.this, action);
                                }
                            } else {
                                // A false login result, like either error below, still opens the
                                // main page with the ad action.
                                ActivityJumpUtil.launchMainPage(SplashActivity.this, action);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                            finish();
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onApiError(int errorCode, String message) {
                            Log.e("Login", "anonymousLogin api error code=" + errorCode + ", message=" + message);
                            EventLogger.getInstance().trackAnonymousGetUserResult(false, "api error code=" + errorCode + ", message=" + message);
                            ToastUtils.show(message);
                            ActivityJumpUtil.launchMainPage(SplashActivity.this, action);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();
                        }

                        @Override
                        public void onNetworkError() {
                            ToastUtils.show(R.string.network_error_toast);
                            Log.e("Login", "anonymousLogin onNetError");
                            EventLogger.getInstance().trackAnonymousGetUserResult(false, "onNetError");
                            ActivityJumpUtil.launchMainPage(SplashActivity.this, action);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();
                        }
                    };

                    Observable.just(shouldShowGuide())
                            .flatMap(showGuide -> {
                                        if (UserManager2.INSTANCE.isLoggedOut()) {
                                            return Observable.just(true);
                                        } else if (showGuide) {
                                            return Observable.just(false);
                                        } else {
                                            return UserManager2.INSTANCE.checkAnonymousLogin(false);
                                        }
                                    }
                            ).compose(CacheTransformers.getIoMainTransformer())
                            .subscribe(loginCallback);

                    addDisposable(loginCallback.getDisposable());
                }
            );

            splashTimer.unlock("splash_show");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers a surface created after playVideo ran. If the surface was already valid,
        // playVideo attached it itself.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Click listener for the skip row, registered in initLaunchScreen. It repeats clickSkip but
     * tolerates a null gate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_launch_timing:
                logSplashAction(action, 2);
                releasePlayer();
                skipped = true;
                if (splashTimer != null) {
                    splashTimer.unlock("splash_show");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Preparation is asynchronous and playback starts once prepared. An IOException is only logged.
     */
    private void playVideo(String mediaUrl) {
        try {
            if (mediaPlayer != null) {
                // reset returns the player to the idle state that setDataSource requires, whether
                // the player is fresh, reset by onPause or already playing.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(mediaUrl);
                // Without a valid surface yet, surfaceCreated attaches it later.
                if (mSurfaceView.getHolder().getSurface().isValid()) {
                    mediaPlayer.setSurface(mSurfaceView.getHolder().getSurface());
                }
                mediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the pending fetch holds no reference to the activity. It applies the config
     * without touching the gate.
     */
    private static class DefaultConfigCallback extends ApiCallback2<AppConfigBean> {
        @Override
        public void onSuccess(AppConfigBean config) {
            AppConfigHelper.INSTANCE.applyConfig(config);
        }

        @Override
        public void onFailure(String errorMsg) {
            LogUtils2.error(errorMsg);
        }
    }

    /**
     * Releases the player off the main thread. It holds its own reference because the activity's
     * field is already null.
     */
    private static class ReleasePlayerTask implements Runnable {
        private MediaPlayer mediaPlayer;

        ReleasePlayerTask(MediaPlayer p) {
            mediaPlayer = p;
        }

        @Override
        public void run() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
    }

    /**
     * Fetches content config only when no JSON is stored; otherwise it goes straight to
     * MainActivity.
     */
    private void routeAfterLogin() {
        if (TextUtils.isEmpty(UserPrefs.INSTANCE.getContentConfigJson())) {
            fetchContentConfig();
        } else {
            openMainActivity();
        }
    }

    /**
     * API and network errors still open MainActivity, so the splash does not stall on this
     * request.
     */
    private void fetchContentConfig() {
        ApiSubscriber<ContentConfigBean> configCallBack = new ApiSubscriber<ContentConfigBean>() {
            @Override
            public void onSuccess(ContentConfigBean contentConfigBean) {
                handleContentConfig(contentConfigBean);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onApiError(int errorCode, String message) {
                openMainActivity();
            }

            @Override
            public void onNetworkError() {
                openMainActivity();
            }
        };


        apiService
                .getContentConfig()
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe(configCallBack);
        addDisposable(configCallBack.getDisposable());
    }

    private void handleContentConfig(ContentConfigBean configBean) {
        // A true language page flag is stored and the deferred language applied. With no flag but
        // a deferred language, a "noNeed" event is logged. MainActivity opens in every case.
        if (configBean != null && configBean.isShowNuxLangPageWrap()) {
            AppPreferences.INSTANCE.setShowNuxLangPage(configBean.isShowNuxLangPageWrap());

            LanguageUtils.INSTANCE.applyLanguage(AppPreferences.INSTANCE.getDeferredLanguage());
        } else if (!TextUtils.isEmpty(AppPreferences.INSTANCE.getDeferredLanguage())) {
            EventLogger.getInstance().trackEvent("nux_language_apply_defer", MapUtils.of("result", "noNeed", "code", ""));
        }
        openMainActivity();
    }

    /**
     * Gate built with the two base keys; initLaunchScreen may add "synchronouslyConfig" through
     * lock.
     */
    private class SplashTimer extends UnlockGate {
        public SplashTimer() {
            super("splash_show", "splash_load");
        }
    }
}
