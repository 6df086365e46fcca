/*
 * Follows activity lifecycle callbacks to decide whether the app as a whole is in the foreground,
 * and tells registered listeners when that changes. A resume marks the app foreground at once,
 * while a pause only schedules a check one second later. If no activity has resumed by the time
 * the check runs, the app is reported as having gone to the background. Ignored activities, here
 * the lock screen, never start either transition. install must run once, on a thread with a
 * Looper, before get can be used.
 */
package com.lorrenia.quasato.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.locker.ui.LockScreenActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = ForegroundTracker.class.getName();
    /**
     * These class names are compared exactly against the resumed or paused activity. A listed
     * activity does not change the foreground state or the screen name.
     */
    public static final String[] IGNORED_ACTIVITIES = { LockScreenActivity.class.getName() };

    /**
     * Times come from CommonUtils.getCurrentTimeSeconds. onBackground receives the same start time
     * that onForeground was given, so a listener can compute how long the session lasted.
     */
    public interface ForegroundListener {
        public void onForeground(long startTime);
        public void onBackground(long startTime, long endTime);
    }
    private static ForegroundTracker instance;

    private String currentScreenName;

    private boolean isForeground = false, isPaused = true;
    /**
     * Bound to the looper of the thread that constructs the tracker, so the delayed background
     * check runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Copy-on-write, so a listener can be added while a notification loop is iterating.
     */
    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    private Runnable pendingBackgroundRunnable;
    private long foregroundStartTime;


    /**
     * Registers the callbacks only on the first call. Later calls ignore their argument and return
     * the same instance.
     */
    public static ForegroundTracker install(Application application) {
        if (instance == null) {
            synchronized (ForegroundTracker.class) {
                if (instance == null) {
                    instance = new ForegroundTracker();
                    application.registerActivityLifecycleCallbacks(instance);
                }
            }
        }

        return instance;
    }

    public static ForegroundTracker get() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised - invoke " +
                    "at least once with parameterised init/get");
        }

        return instance;
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public String getCurrentScreenName()
    {
        if (TextUtils.isEmpty(currentScreenName))
        {
            return "other";
        }
        else
        {
            return currentScreenName;
        }
    }

    private boolean isIgnoredActivity(Activity activity)
    {
        boolean ret = false;
        for (String name : IGNORED_ACTIVITIES)
        {
            if (activity.getClass().getName().equals(name))
            {
                ret = true;
                break;
            }
        }
        return ret;
    }


    @Override
    public void onActivityResumed(Activity activity) {
        // Set before the ignore check. Resuming the lock screen therefore still makes a pending
        // check report "still foreground", so the app stays foreground while the lock screen
        // covers one of its activities.
        isPaused = false;

        if (!isIgnoredActivity(activity)) {

            boolean wasBackground = !isForeground;
            isForeground = true;

            // Cancels a check posted by the previous activity's pause, for example when moving
            // between two activities of the app.
            if (pendingBackgroundRunnable != null) {
                handler.removeCallbacks(pendingBackgroundRunnable);
            }

            // Screens that implement LogParams supply their own page name. Other screens, and an
            // empty name, fall back to "other".
            if (activity instanceof LogParams) {
                currentScreenName = ((LogParams)activity).getPage();
                if (TextUtils.isEmpty(currentScreenName))
                {
                    currentScreenName = "other";
                }
            }
            else
            {
                currentScreenName = "other";
            }

            // Only a background-to-foreground transition starts a new session time and notifies
            // listeners. Switching between activities inside the app does neither.
            if (wasBackground) {
                foregroundStartTime = CommonUtils.getCurrentTimeSeconds();
                Log.i(TAG, "went foreground :" + currentScreenName);
                for (ForegroundListener listener : listeners) {
                    // Each listener runs in its own try block, so one that throws cannot stop the
                    // others or break the lifecycle callback.
                    try {
                        listener.onForeground(foregroundStartTime);
                    } catch (Exception exc) {
                        Log.e(TAG, "Listener threw exception!", exc);
                    }
                }
            } else {
                Log.i(TAG, "still foreground");
            }
        }
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // not used
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // not used
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // As in onActivityResumed, this is set for ignored activities too.
        isPaused = true;

        if (!isIgnoredActivity(activity)) {

            if (pendingBackgroundRunnable != null) {
                handler.removeCallbacks(pendingBackgroundRunnable);
            }

            // The one-second delay covers the gap between one activity pausing and the next one
            // resuming. Only the latest check is kept, because any earlier one is removed first.
            handler.postDelayed(pendingBackgroundRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reports background only if the app was foreground and no activity has
                    // resumed since this pause.
                    if (isForeground  && isPaused) {

                        currentScreenName = "background";

                        long endTime = CommonUtils.getCurrentTimeSeconds();

                        isForeground = false;
                        Log.i(TAG, "went background :" + currentScreenName);
                        for (ForegroundListener listener : listeners) {
                            try {
                                listener.onBackground(foregroundStartTime, endTime);
                            } catch (Exception exc) {
                                Log.e(TAG, "Listener threw exception!", exc);
                            }
                        }
                    } else {
                        Log.i(TAG, "still foreground");
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // not used
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // not used
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // not used
    }
}
