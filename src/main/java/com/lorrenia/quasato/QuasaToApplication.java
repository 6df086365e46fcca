/*
 * Sets up the application process: on platforms below API 21 it first waits for a separate
 * ':loaddex' process to prepare the secondary dex, then installs MultiDex. Outside that process,
 * onCreate builds the Dagger component, registers the StateManager loaders and starts them. The
 * class registers itself for activity lifecycle callbacks, so static counters track activity
 * transitions and isInForeground compares the resumed and paused counts. Each time an activity is
 * destroyed, it checks right away and again four seconds later whether any live page of the old or
 * new player remains, and releases any player left without a page. The static accessors return
 * null until a main process has run initAppComponent.
 */
package com.lorrenia.quasato;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.quavarex.anonymousproxy.ProxyCache;
import com.quasato.lorrenia.capturefacade.CaptureFacade;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.state.LoaderCallback;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.framework.utils.SystemUtils;
import com.lorrenia.framework.utils.executor.ThreadUtils;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.ActivityStartEvent;
import com.lorrenia.quasato.common.dex.LoadDexActivity;
import com.lorrenia.quasato.common.state.AnalyticsInitializer;
import com.lorrenia.quasato.common.state.ApplicationLoader;
import com.lorrenia.quasato.common.state.DeferredServicesInitializer;
import com.lorrenia.quasato.common.state.StageThreeInitializer;
import com.lorrenia.quasato.detail.BgmAggregateActivity;
import com.lorrenia.quasato.detail.ContentActivity;
import com.lorrenia.quasato.detail.ExhibitActivity;
import com.lorrenia.quasato.detail.StandVideoActivity;
import com.lorrenia.quasato.playdetail.CollabListActivity;
import com.lorrenia.quasato.playdetail.PlayDetailActivity;
import com.lorrenia.quasato.player.PlayNotification;
import com.lorrenia.quasato.player.PlayerController;
import com.lorrenia.quasato.player.PlayerManager;
import com.lorrenia.quasato.publish.SaveLocalPostActivity;
import com.lorrenia.quasato.util.MemoryUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class QuasaToApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Built once in initAppComponent. It stays null in the ':loaddex' process below API 21,
     * because onCreate skips all setup there.
     */
    private static AppComponent appComponent;
    private static QuasaToApplication instance;

    /**
     * These counters count up from process start and are never reset, so only the differences
     * between them mean anything. They change only in the lifecycle callbacks, which run on the
     * main thread.
     */
    private static int resumedActivityCount;
    private static int startedActivityCount;
    private static int pausedActivityCount;
    private static int stoppedActivityCount;
    /**
     * Both lists stay null until initActivityLists runs at the end of onCreate.
     * updateAppVisibility reads them to decide which player to release.
     */
    private static List<Class<? extends Activity>> oldPlayerActivities; //旧播放器activity列表
    private static List<Class<? extends Activity>> newPlayerActivities; //新播放器activity列表

    /**
     * Goes up for each created activity and down for each destroyed one. A value of zero or below
     * in onActivityDestroyed means no activity is left.
     */
    private int createdActivityCount = 0;
    /**
     * The same Runnable object is always posted, so removeCallbacks can cancel an earlier posting.
     * When it runs it passes false, which stops the new player rather than pausing it.
     */
    private Runnable pendingVisibilityCheck = () -> updateAppVisibility(false);

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (Build.VERSION.SDK_INT < 21) {//android 5.0才有原生的multidex功能
            if (isLoadDexProcess(base)) {//如果在加载dex进程，直接返回，不做任何事
                return;
            }
            LogUtils.info("start load dex ");

            // needLoadDex is true only while the app is in the foreground and the stored
            // classes2.dex digest differs from the installed one. waitForDexLoad then blocks this
            // thread for up to about 10 seconds before MultiDex.install runs.
            if (needLoadDex(base)) {//需要加载就在加载dex进程中加载，并等待其结束
                LogUtils.info("start load dex in other process");
                waitForDexLoad(base);
            }
            MultiDex.install(this);
            LogUtils.info("load dex process done");
        } else {
            MultiDex.install(this);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after every configuration change so that the saved locale stays in effect.
        SystemUtils.applySavedLocale(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the process check, so getInstance returns this object even in the ':loaddex'
        // process, where the rest of setup is skipped.
        instance = this;

        // On API 21 and above the process name is never looked up, and every process of the app
        // runs the full setup.
        if (Build.VERSION.SDK_INT >= 21 || !isLoadDexProcess(this)) {//不是load dex进程才执行

            AppConfig.instance.initialize("jalebee", false, "7.4.3");
            // Built before the loaders are registered and started, so getAppContext already
            // returns a context by the time they run.
            initAppComponent();

            //初始化StateManager，在framework层管理全局生命周期
            StateManager.getInstance().init(this);

            //注册ApplicationLoader，管理全局生命周期
            StateManager.getInstance().registerLoader(new ApplicationLoader());
            StateManager.getInstance().registerLoader(new StageThreeInitializer());
            StateManager.getInstance().registerLoader(new AnalyticsInitializer());
            StateManager.getInstance().registerLoader(new DeferredServicesInitializer());

            // Success does nothing. A failure is logged and, when the throwable is non-null,
            // reported to the crash reporter as a caught exception.
            StateManager.getInstance().startLoader(0, new LoaderCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.errorWithCause("ApplicationLoader Error", e);
                    if (e != null) {
                        CrashReport.postCatchedException(e);
                    }
                }
            });
            // Runs last, so the player lists are set only once everything above has completed.
            initActivityLists();
        }
    }

    private void initAppComponent() {
        long cts = System.currentTimeMillis();
        appComponent = DaggerAppComponent
                .builder()
                .setApplicationModule(new AppModule(getApplicationContext()))
                .build();
        // Registered only inside the non-loaddex branch, so the lifecycle counters move only in
        // processes that ran the full setup.
        registerActivityLifecycleCallbacks(this);
        long cts1 = System.currentTimeMillis();
        // Measures only the component build and the callback registration, not the whole of
        // onCreate.
        LogUtils2.warn("java_dana", "application onCreate cost time:" + (cts1 - cts));
    }

    /**
     * 初始化旧播放器和新播放器的页面列表
     */
    private void initActivityLists() {
        oldPlayerActivities = new ArrayList<>();
        oldPlayerActivities.add(PlayDetailActivity.class);
        oldPlayerActivities.add(CollabListActivity.class);
        oldPlayerActivities.add(ExhibitActivity.class);
        oldPlayerActivities.add(SaveLocalPostActivity.class);

        newPlayerActivities = new ArrayList<>();
        newPlayerActivities.add(ContentActivity.class);
        newPlayerActivities.add(StandVideoActivity.class);
        newPlayerActivities.add(BgmAggregateActivity.class);
        // The capture screen's class comes from CaptureFacade rather than being referenced
        // directly.
        newPlayerActivities.add((Class<? extends Activity>) CaptureFacade.getCaptureActivityClass());
    }

    /**
     * getAppComponent and getApplicationComponent return the same field.
     */
    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public static AppComponent getApplicationComponent() {
        return appComponent;
    }

    public static QuasaToApplication getInstance() {
        return instance;
    }

    public ApiClient getApiClient() {
        return appComponent.provideApiClient();
    }

    /**
     * getContext, getApplication and getAppContext all return the same value.
     */
    public static Context getContext() {
        return getAppContext();
    }

    public static Context getApplication() {
        return getAppContext();
    }

    /**
     * Returns null while the component is unbuilt, for example before onCreate or in the
     * ':loaddex' process below API 21.
     */
    public static Context getAppContext() {
        Context context = null;
        if (appComponent != null) {
            context = appComponent.provideContext();
        }
        return context;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Paired with the decrement in onActivityDestroyed.
        createdActivityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivityCount == stoppedActivityCount) {
            // app enters foreground
        }
        startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivityCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedActivityCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedActivityCount++;
        if (startedActivityCount == stoppedActivityCount) {
            // app enters background
        }
    }

    /**
     * Are we currently in the foreground?
     * This is only valid if you've registered to receive activity lifecycle callbacks from this Android Application object.
     *
     * @return true if we are in the foreground, false otherwise.
     */
    public static boolean isInForeground() {
        // Every resume is later matched by a pause, so the difference is the number of activities
        // now resumed. Example: A resumed, A paused, B resumed gives counts of 2 and 1, so the
        // result is true.
        return resumedActivityCount > pausedActivityCount;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(final Activity activity) {
        // When no created activity remains, StateManager.startLoader is called with index 3.
        createdActivityCount--;
        if (createdActivityCount <= 0) {
            LogUtils2.wtf("Appliction exit");
            StateManager.getInstance().startLoader(3);
        }
        // The immediate check passes true, so a new player without a page is only paused. The
        // delayed check four seconds later passes false and stops it if there is still no such
        // page.
        updateAppVisibility(true);
        //remove and re-post the delayed check
        ThreadUtils.removeCallbacks(pendingVisibilityCheck);
        // Removing the callback first means only the most recent destroy schedules a check. The
        // delay is 4 × 1000 = 4000 ms.
        ThreadUtils.postDelayed(pendingVisibilityCheck, 4 * DateUtils.SECOND_IN_MILLIS);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears the in-memory caches of the framework, the event bus, the memory utilities and
        // the proxy. Nothing is reloaded here.
        CacheManager.getInstance().clear();
        EventBus.getInstance().clear();
        MemoryUtils.clearCache();
        ProxyCache.clearCache();
    }

    private boolean isLoadDexProcess(Context context) {
        String processName = getCurrentProcessName(context);
        // A null name, meaning the lookup failed, counts as not being the loaddex process.
        return processName != null && processName.contains(":loaddex");
    }

    /**
     * Matches the current pid against the running app processes. Returns null if the list is null,
     * no entry matches, or any exception is thrown.
     */
    public static String getCurrentProcessName(Context context) {

        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context

                    .getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> infos = mActivityManager.getRunningAppProcesses();

            if (infos != null)

                for (ActivityManager.RunningAppProcessInfo appProcess : infos) {
                    if (appProcess.pid == pid) {

                        return appProcess.processName;

                    }
                }

            return null;
        } catch (Exception e) {

            return null;
        }
    }

    /**
     * 判断当前是否需要加载新dex文件
     */
    private boolean needLoadDex(Context context) {
        boolean needLoadDex = false;
        // When the app is not in the foreground, false is returned and no dex wait happens.
        if (SystemUtils.isAppInForeground(context)) {

            //得到新安装包dex的Sha1Digest
            String dexSha1 = readDexSha1(context);

            // The stored digest is kept in a preferences file named after versionCode, so a new
            // version starts with none stored. The file is opened with MODE_MULTI_PROCESS so that
            // values written by another process are re-read.
            Log.d("loadDex", "dex2-sha1 " + dexSha1);
            //得到上次加载新dex时的Sha1Digest
            String lastSha1 = context.getSharedPreferences(Integer.toString(getPackageInfo(context).versionCode), Context.MODE_MULTI_PROCESS)
                    .getString("dex2-SHA1-Digest", "");


            //如果不相等，说明需要加载新dex文件
            needLoadDex = !TextUtils.equals(dexSha1, lastSha1);
        }
        // A null digest from readDexSha1 never equals the stored default of an empty string, so in
        // that case the result is true.
        return needLoadDex;
    }

    /**
     * 保存新dex的Sha1Digest
     */
    public void saveDexDigest(Context context) {
        // Uses the same versionCode-named file and key that needLoadDex reads. commit writes
        // synchronously, so once the digest is readable, a polling process then sees matching
        // values and stops waiting.
        SharedPreferences sharedPreferences = context.getSharedPreferences(String.valueOf(getPackageInfo(context).versionCode), MODE_MULTI_PROCESS);
        //得到新安装包dex的Sha1Digest
        sharedPreferences.edit().putString("dex2-SHA1-Digest", readDexSha1(context)).commit();

    }

    /**
     * Reads the SHA1-Digest attribute recorded for classes2.dex in the APK's jar manifest. Returns
     * null if the manifest or entry is missing (the exception is caught and printed) or the
     * attribute is absent. The jar is closed in finally in every case.
     */
    private String readDexSha1(Context context) {

        ApplicationInfo ai = context.getApplicationInfo();
        String source = ai.sourceDir;
        String sha1 = null;
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(source);
            Manifest mf = jarFile.getManifest();
            Map<String, Attributes> map = mf.getEntries();
            Attributes attributes = map.get("classes2.dex");
            sha1 = attributes.getValue("SHA1-Digest");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return sha1;
    }

    /**
     * Falls back to an empty PackageInfo when the package is not found, so callers get versionCode
     * 0 instead of null.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.errorWithCause("", e);
            packInfo = new PackageInfo();
        }
        return packInfo;
    }

    /**
     * Starts LoadDexActivity by component in a new task, a flag required when starting from a
     * non-activity context. It then blocks the calling thread, polling needLoadDex every 100 ms
     * until it returns false or 10 000 ms have passed.
     */
    public void waitForDexLoad(Context base) {
        //当前是主进程，需要先启动加载dex进程
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(base.getPackageName(), LoadDexActivity.class.getName());
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        base.startActivity(intent);

        //轮询等待dex加载完成，最多等待10秒
        long begin = System.currentTimeMillis();
        boolean stillLoading = true;
        long maxWaitMs = 10000;
        // Each pass re-reads both digests. For example, if the other process commits at 2 350 ms,
        // the next poll sees a match and exits after roughly 24 sleeps. An interrupted sleep is
        // printed and the loop simply continues.
        while (true) {
            stillLoading = needLoadDex(base);
            try {
                if (stillLoading) {
                    long waitedMs = (System.currentTimeMillis() - begin);
                    Log.d("loadDex", "wait ms :" + waitedMs);
                    if (waitedMs < maxWaitMs) {
                        Thread.sleep(100);
                        continue;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // All four overloads post ActivityStartEvent. This one posts after super returns; the
        // others post before.
        super.startActivity(intent);
        EventBus.getInstance().post(new ActivityStartEvent());
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        EventBus.getInstance().post(new ActivityStartEvent());
        super.startActivity(intent, options);
    }

    @Override
    public void startActivities(Intent[] intents) {
        EventBus.getInstance().post(new ActivityStartEvent());
        super.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        EventBus.getInstance().post(new ActivityStartEvent());
        super.startActivities(intents, options);
    }

    /**
     * Releases the players when no open activity uses them any more.
     *
     * @param paused if true, the new player is paused, otherwise it is stopped
     */
    private void updateAppVisibility(boolean paused) {
        List<WeakReference<Activity>> activities = StateManager.getInstance().getActivities();

        //是否还有旧/新播放器页面
        boolean oldPlayerFound = false;
        boolean newPlayerFound = false;

        // Scans StateManager's list from the end, skipping cleared references and any activity
        // that is finishing or destroyed. Matching is by exact class, so a subclass of a listed
        // activity does not count.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity act = activities.get(i).get();
            if (act == null || act.isFinishing() || act.isDestroyed()) {
                continue;
            }
            // Each flag is set once a live activity from its list is seen. The loop stops once
            // pages of both players have been found.
            if (oldPlayerActivities.contains(act.getClass())) {
                oldPlayerFound = true;
            }
            if (newPlayerActivities.contains(act.getClass())) {
                newPlayerFound = true;
            }
            if (oldPlayerFound && newPlayerFound) {
                break;
            }
        }
        //旧播放器页面列表为空就释放
        if (!oldPlayerFound) PlayerController.getInstance().stopPlayService();
        //新播放器页面列表为空就释放
        if (!newPlayerFound) {
            // true comes from the immediate call in onActivityDestroyed and false from the delayed
            // Runnable.
            if (paused) {
                PlayerManager.INSTANCE.pauseAll();
            } else {
                PlayerManager.INSTANCE.stopAll();
            }
        }
        // The notification is cancelled on every call, whether or not a player page remains.
        PlayNotification.getInstance().cancelNotification();
    }
}
