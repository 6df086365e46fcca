/*
 * Records each uncaught crash with the version name and device product, model and SDK level, both
 * to logcat and to a timestamped file under AppPreferences.crashLogPath, then forwards it to the
 * handler given at construction. One Chromium NullPointerException on SDK 21 to 25 is instead
 * posted to Bugly as a caught exception, together with the top page name. That crash is not
 * written to the log or forwarded, so the next handler never sees it.
 */
package com.lorrenia.quasato.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.quasato.common.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashLogHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Static, so the last non-null value set through any instance is used by every instance.
     */
    public static String versionName = "";
    /**
     * May be null. A crash is then only logged and goes no further.
     */
    private Thread.UncaughtExceptionHandler nextHandler;

    public CrashLogHandler(Thread.UncaughtExceptionHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    public void setVersionName(String versionName) {
        if (versionName != null) {
            CrashLogHandler.versionName = versionName;
        }

    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            if (!this.shouldIgnore(throwable)) {
                this.logCrash(throwable);
                if (this.nextHandler != null) {
                    this.nextHandler.uncaughtException(thread, throwable);
                }
            }
        } catch (Throwable e) {
            Log.e("RuntimeException", "Unexpected error", e);
        }

    }

    private void logCrash(Throwable throwable) {
        if (throwable != null) {
            try {
                Writer result = new StringWriter();
                PrintWriter printWriter = new PrintWriter(result);
                // printStackTrace already includes the "Caused by" chain. The direct cause is then
                // printed once more on its own.
                throwable.printStackTrace(printWriter);
                Throwable cause = throwable.getCause();
                if (cause != null) {
                    cause.printStackTrace(printWriter);
                    cause = cause.getCause();
                }

                printWriter.close();
                // Produces a header line with the version, a device line such as
                // PRODUCT/MODEL/SDK=23, then the trace text.
                String stacktrace = "VersionName = " + versionName + "\n Device Info = " + Build.PRODUCT + "/" + Build.MODEL + "/SDK=" + Build.VERSION.SDK_INT + "\n Exception info = \n" + result.toString();
                writeLogFile(stacktrace);
                Log.e("RuntimeException", stacktrace);
            } catch (Exception e) {
                Log.e("RuntimeException", "Error while retrieving stack trace", e);
            }

        }
    }

    /**
     * Only the Chromium check can currently mark a crash as ignored.
     */
    private boolean shouldIgnore(Throwable throwable) {
        boolean shouldIgnore = false;
        if (this.isIgnoredChromiumCrash(throwable)) {
            shouldIgnore = true;
        }

        return shouldIgnore;
    }

    // A known WebView NullPointerException on API 21-25 is reported to Bugly instead of crashing the app.
    private boolean isIgnoredChromiumCrash(Throwable throwable) {
        boolean ignoredChromiumCrash = false;
        // Only NullPointerException on SDK levels 21 to 25 inclusive is examined. Any other crash
        // is never ignored.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 25 && throwable instanceof NullPointerException) {
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            int length = stackTrace.length;

            for (int i = 0; i < length; ++i) {
                StackTraceElement stackTraceElement = stackTrace[i];
                // Each frame is matched by the text prefix of its toString. The first match logs
                // the top page name to Bugly, posts the throwable and stops the scan.
                if (stackTraceElement != null && stackTraceElement.toString().startsWith("org.chromium.content.browser.ContentViewCoreImpl.destroy(ContentViewCoreImpl.java")) {
                    BuglyLog.v("PAGE", StateManager.getInstance().getTopPageName());
                    CrashReport.postCatchedException(throwable);
                    ignoredChromiumCrash = true;
                    break;
                }
            }
        }

        return ignoredChromiumCrash;
    }

    private static void writeLogFile(String stacktrace) {
        // The file name has one-second resolution and is opened for append. Two crashes in the
        // same second therefore share one file, each preceded by a blank line.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String dateStr = df.format(new Date());
        String path = AppPreferences.crashLogPath;
        // An empty crashLogPath skips file output entirely.
        if (!TextUtils.isEmpty(path)) {
            PrintWriter out = null;

            try {
                File dir = new File(path);
                if (!dir.exists()) {
                    // mkdir creates only the last directory level. If the parent is missing, the
                    // FileOutputStream below fails and the warning path is taken.
                    dir.mkdir();
                }

                File file = new File(path, "crash_" + dateStr + ".txt");
                out = new PrintWriter(new FileOutputStream(file, true), true);
                out.println();
                out.println(stacktrace);
            } catch (Exception e) {
                Log.w("RuntimeException", "There are something wrong when output log file.", e);
                return;
            } finally {
                if (out != null) {
                    out.close();
                }

            }

        }
    }

}
