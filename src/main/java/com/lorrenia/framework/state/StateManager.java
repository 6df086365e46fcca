/*
 * Tracks app start state and the activity stack, and runs registered loaders by id. As the
 * Application's lifecycle callback it keeps weak references to activities, newest created or
 * resumed last. getTopActivity, getTopPageName and getSourceName walk that list from the end to
 * find the current page and where it came from, and EventLogger reads page and source from here. A
 * loader can run only once at a time and is dropped once it succeeds, so a loaded id cannot be
 * started again. init must be called with the Application before lifecycle tracking and loader
 * contexts work.
 */
package com.lorrenia.framework.state;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.bugly.crashreport.BuglyLog;
import com.lorrenia.framework.App;
import com.lorrenia.framework.base.TrackedActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * 程序启动过程管理器
 *
 */
public class StateManager implements Application.ActivityLifecycleCallbacks {

    private static StateManager instance;

    /**
     * Set once, to the millisecond clock when the singleton is first created.
     */
    private long startTime = -1;

    private boolean coldBoot = true;

    private Context appContext;

    /**
     * Loaders by id; an entry is removed when its loader reports success.
     */
    private SparseArray<StateLoader> loaders;

    /**
     * Loaders between their start and their success or error callback, used to reject a second
     * start of the same loader.
     */
    private Set<StateLoader> runningLoaders;

    private List<WeakReference<Activity>> activities;

    /**
     * Custom names keyed by activity hashCode, preferred over the page name by getSourceName; an
     * entry is removed when its activity is destroyed.
     */
    private SparseArray<String> activityNames;

    private String tag = this.getClass().getSimpleName();

    private StateManager() {
        if (startTime < 0) {
            startTime = System.currentTimeMillis();
        }
        loaders = new SparseArray<>();
        runningLoaders = new HashSet<>();
        activities = new ArrayList<>();
        activityNames = new SparseArray<>();
    }

    public static StateManager getInstance() {
        if (instance == null) {
            synchronized (StateManager.class) {
                if (instance == null) {
                    instance = new StateManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // context must be the Application itself, since it is cast. appContext is what every
        // loader later receives in setup.
        App.init((Application) context);
        appContext = context.getApplicationContext();
        ((Application) context).registerActivityLifecycleCallbacks(this);
    }

    /**
     * True when no loader is registered under id 1, including after that loader has succeeded and
     * been removed.
     */
    public boolean isLoaderMissing() {
        return loaders.get(1) == null;
    }

    public void registerLoader(StateLoader loader) {
        // Registering another loader under an existing id replaces the earlier one.
        loaders.append(loader.getLoaderId(), loader);
    }


    public void startLoader(int loaderID) {
        startLoader(loaderID, null);
    }

    /**
     * An unknown id and an already-running loader are reported through onError as
     * NoSuchElementException and IllegalStateException; with a null callback both cases are
     * silently ignored. run is called on the calling thread while this method holds the lock.
     */
    public synchronized void startLoader(final int loaderID, final LoaderCallback callback) {
        final StateLoader loader = loaders.get(loaderID);
        if (loader == null) {
            if (callback != null) {
                callback.onError(new NoSuchElementException("StateManager Error: loader not exist."));
            }
        } else if (runningLoaders.contains(loader)) {
            if (callback != null) {
                callback.onError(new IllegalStateException("StateManager Error: loader is already running"));
            }
        } else {
            // Marked running before run, so a startLoader call for the same id from inside doLoad
            // on this thread is rejected.
            runningLoaders.add(loader);
            loader.setup(appContext, new LoaderCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    // The caller's callback runs before this bookkeeping, so inside it the loader
                    // still counts as running.
                    runningLoaders.remove(loader);
                    // After removal, any later start with this id gets NoSuchElementException.
                    loaders.remove(loaderID); // Remove from loaders since it is loaded.
                }

                @Override
                public void onError(Throwable error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                    // On error the loader stays registered, so the same id can be started again.
                    runningLoaders.remove(loader);
                }
            });
            // run turns exceptions from doLoad into onError; a loader that neither calls
            // notifySuccess nor throws stays in runningLoaders.
            loader.run();
        }
    }

    /**
     * Marks that the app has reached the given start stage, which starts the loader registered
     * under that id (Splash reaching stage 2 starts the deferred services).
     */
    public void markStage(int stage) {
        startLoader(stage);
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isColdBoot() {
        return coldBoot;
    }

    public void setColdBoot(boolean isColdBoot) {
        coldBoot = isColdBoot;
    }

    /**
     * Walks from the newest entry back, skipping cleared references; returns null when none is
     * alive.
     */
    public Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            WeakReference<Activity> ref = activities.get(i);
            if (ref != null && ref.get() != null) {
                return ref.get();
            }
        }
        return null;
    }

    public List<WeakReference<Activity>> getActivities() {
        return activities;
    }

    /**
     * Returns the page of the newest live TrackedActivity, passing over other activities above it;
     * returns an empty string when there is none.
     */
    public String getTopPageName() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            WeakReference<Activity> ref = activities.get(i);
            if (ref != null && ref.get() != null) {
                Activity topActivity = ref.get();
                if (topActivity instanceof TrackedActivity) {
                    return ((TrackedActivity) topActivity).getPage();
                }
            }
        }
        return "";
    }

    public String getCurrentPage() {
        return getTopPageName();
    }

    public String getSourcePage() {
        return getSourceName();
    }

    /**
     * Starts one below the last entry, so it always skips the newest entry even if that one is
     * cleared or untracked. It then returns the first TrackedActivity page below, or null rather
     * than an empty string when there is none.
     */
    public String getPreviousPageName() {
        for (int i = activities.size() - 2; i >= 0; i--) {
            WeakReference<Activity> ref = activities.get(i);
            if (ref != null && ref.get() != null) {
                Activity topActivity = ref.get();
                if (topActivity instanceof TrackedActivity) {
                    return ((TrackedActivity) topActivity).getPage();
                }
            }
        }
        return null;
    }


    /**
     * The newest TrackedActivity's own source wins when it is non-empty and differs from its page;
     * otherwise the next TrackedActivity below supplies its custom name or its page. Example: a
     * top page "detail" with source "search" gives "search". A top whose source equals its page,
     * above a "home" activity with no custom name, gives "home". Returns an empty string when
     * neither applies.
     */
    public String getSourceName() {
        TrackedActivity activity;
        boolean findTop = false;
        for (int i = activities.size() - 1; i >= 0; i--) {
            WeakReference<Activity> ref = activities.get(i);
            if (ref != null) {
                Activity act = ref.get();
                if (act != null && act instanceof TrackedActivity) {
                    activity = (TrackedActivity) act;
                    if (findTop) {
                        return getSourceName(activity);
                    } else {
                        findTop = true;
                        if (!TextUtils.isEmpty(activity.getSource()) && !activity.getSource().equals(activity.getPage())) {
                            return activity.getSource();
                        }
                    }
                }
            }
        }
        return "";
    }


    private String getSourceName(TrackedActivity activity) {
        String name = this.getActivityName((Activity) activity);
        if (TextUtils.isEmpty(name)) {
            name = activity.getPage();
        }
        return name;
    }

    private String getActivityName(Activity activity) {
        // Keyed by hashCode, so two activities with equal hash codes share one entry.
        return activity == null ? null : activityNames.get(activity.hashCode());
    }

    public void setActivityName(Activity activity, String name) {
        if (activity != null) {
            activityNames.put(activity.hashCode(), name);
        }
    }

    public void setCurrentActivityName(String name) {
        // Names whatever activity is on top, tracked or not; does nothing when none is alive.
        setActivityName(getTopActivity(), name);
    }

    private void removeActivityName(Activity activity) {
        if (activity != null) {
            activityNames.remove(activity.hashCode());
        }
    }

    /**
     * Moves the activity to the end of the list, reusing its existing reference if present, and
     * prunes cleared references it passes before the match. Called on both create and resume, so
     * the last resumed activity ends up last.
     */
    private void addActivity(Activity activity) {
        WeakReference<Activity> actRef = null;
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> ref = iterator.next();
            if (ref == null || ref.get() == null) {
                iterator.remove();
            } else if (ref.get() == activity) {
                actRef = ref;
                iterator.remove();
                // Stopping here leaves cleared references after the match for a later pass.
                break;
            }
        }
        if (actRef == null) {
            actRef = new WeakReference<>(activity);
        }
        activities.add(actRef);
    }

    private void removeActivity(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> ref = iterator.next();
            if (ref == null || ref.get() == null) {
                iterator.remove();
            } else if (ref.get() == activity) {
                iterator.remove();
                break;
            }
        }
        // Also drops any custom name, so a later activity with the same hashCode does not inherit
        // it.
        removeActivityName(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        addActivity(activity);
        // Moves the activity to the top first, then records the resume in the BuglyLog trail.
        logPageResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        logPagePause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }

    /**
     * Writes page and source to the BuglyLog trail; any failure is swallowed so lifecycle handling
     * is never interrupted.
     */
    private void logPageResume(Activity activity) {
        try {
            if (activity instanceof TrackedActivity) {
                BuglyLog.d(tag, "trackPageResume(page=" + ((TrackedActivity) activity).getPage() + " source=" + ((TrackedActivity) activity).getSource() + ")");
            }
        } catch (Throwable ignore) {
        }
    }

    private void logPagePause(Activity activity) {
        try {
            if (activity instanceof TrackedActivity) {
                BuglyLog.d(tag, "trackPagePause(page=" + ((TrackedActivity) activity).getPage() + " source=" + ((TrackedActivity) activity).getSource() + ")");
            }
        } catch (Throwable ignore) {
        }
    }

}
