package com.lorrenia.framework.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;

/**
 * Checks a Context before work that needs it: that there is one, that it is not a finished
 * activity, and whether it runs in the app's main process.
 */
public class ContextChecks {

    /**
     * True when the context can be used: not null and, for an activity, not finishing or
     * destroyed.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public static boolean check(Context context) {
        return isContextValid(context);
    }

    public static boolean isAvailable(Context context) {
        return isContextValid(context);
    }

    /**
     * True in the process named after the package (not in ":push" or ":loaddex" ones).
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    /**
     * Whether an optional component ("uploader", "filedownloader") is switched on; every one is in
     * this build.
     */
    public static boolean isEnabled(String component) {
        return true;
    }
}
