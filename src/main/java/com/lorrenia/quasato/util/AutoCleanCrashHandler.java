/*
 * Installs itself as the process-wide uncaught exception handler and wraps the previous handler in
 * a CrashLogHandler, which is called after its own checks. Each crash is tested two ways. The
 * first test looks for a crash within ten seconds of class load while a previous fast crash is
 * still recorded. The second looks for a crash within twenty seconds of one in recentCrashes.
 * Either case clears the CacheManager cache, empties the matching stored marker, makes the upgrade
 * check forceable and sends a tracking event. The markers "fast_crash" and "sequence_crash" are
 * written to AppPreferences, and init reads "sequence_crash" back into the list. init must run
 * before any of this takes effect.
 */
package com.lorrenia.quasato.util;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.common.AppPreferences;

import java.util.ArrayList;

public class AutoCleanCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Set when the class loads and never updated. isFastCrash measures crash time against it.
     */
    private static long startTime = System.currentTimeMillis();

    /**
     * Stays null if init never installs this handler. In that case the crash is not forwarded
     * anywhere.
     */
    private CrashLogHandler logHandler;

    /**
     * Grows as isFrequent appends each crash that is not close in time to an earlier one.
     */
    private ArrayList<CrashRecord> recentCrashes = new ArrayList<>();

    public void init(String versionName) {
        try {
            Thread.UncaughtExceptionHandler preHandler = Thread.getDefaultUncaughtExceptionHandler();
            // Skips re-installation when this instance is already the default. Otherwise the
            // wrapped previous handler would be this instance and forwarding would recurse.
            if (preHandler != this) {
                logHandler = new CrashLogHandler(preHandler);
                logHandler.setVersionName(versionName);
                Thread.setDefaultUncaughtExceptionHandler(this);
            }

        } catch (Exception e) {
            Log.e("AutoCleanCrashHandler", "Error while setting the default uncaught exception handler", e);
        }
        // Runs even when installing the handler failed, so the crash history is loaded either way.
        loadSequenceCrashes();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // A null throwable is neither checked nor forwarded.
        if (e != null) {
            try {
                CrashRecord record = CrashRecord.of(e);
                final String fastCrashInfo = AppPreferences.getInstance().getStringValue("fast_crash");
                // The first fast crash only stores its record. A fast crash that finds a non-empty
                // stored record triggers the cleanup. For example, a crash 3 s after start with no
                // marker saves one, and a crash 5 s after a later start finds it and clears the
                // cache.
                if (record.isFastCrash()) {
                    if (TextUtils.isEmpty(fastCrashInfo)) {
                        AppPreferences.getInstance().saveString("fast_crash", record.toString());
                    } else {
                        LogUtils2.error("isFastCrash free RxCache!!!");
                        CacheManager.getInstance().clear();
                        AppPreferences.getInstance().saveString("fast_crash", "");
                        com.lorrenia.framework.preference.AppPreferences.INSTANCE.setCheckUpgradeForceable(true);
                        logCrashInfo("fastCrashInfo", "fastCrashInfo", fastCrashInfo);
                    }
                }

                // isFrequent also appends this crash when it is not near an earlier one. Only then
                // is the list saved.
                if (record.isFrequent(recentCrashes)) {
                    LogUtils2.error("isFrequentlyCrash free RxCache!!!");
                    CacheManager.getInstance().clear();
                    final String frequentlyCrashInfo = AppPreferences.getInstance().getStringValue("sequence_crash");
                    AppPreferences.getInstance().saveString("sequence_crash", "");
                    com.lorrenia.framework.preference.AppPreferences.INSTANCE.setCheckUpgradeForceable(true);
                    logCrashInfo("frequentlyCrashInfo", "faequentlyCrashInfo", frequentlyCrashInfo);
                } else {
                    saveSequenceCrashes();
                }
            } catch (Exception unhandled) {

            }
            if (logHandler != null) {
                logHandler.uncaughtException(t, e);
            }
        }

    }

    /**
     * Tracks the value under key on page, then blocks the crashing thread for one second before
     * forwarding continues.
     */
    private void logCrashInfo(String page, String key, String value) {
        ArrayMap<String, Object> eventData = new ArrayMap<>(2);
        eventData.put(key, value);
        EventLogger.getInstance().trackShow(page, null, null, eventData);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Concatenates each record's toString with no separator and stores the result under
     * sequence_crash. An empty list writes nothing.
     */
    private void saveSequenceCrashes() {
        if (recentCrashes != null && recentCrashes.size() > 0) {
            StringBuilder crashes = new StringBuilder();
            for (CrashRecord record : recentCrashes) {
                crashes.append(record);
            }
            AppPreferences.getInstance().saveString("sequence_crash", crashes.toString());
        }

    }

    /**
     * An empty stored value leaves the list untouched. Otherwise the list is cleared and filled by
     * JSON parsing, and a parse failure is logged and leaves the list empty.
     */
    private void loadSequenceCrashes() {
        final String seqcenceCrashInfo = AppPreferences.getInstance().getStringValue("sequence_crash");
        if (!TextUtils.isEmpty(seqcenceCrashInfo)) {
            recentCrashes.clear();
            try {
                recentCrashes.addAll(JsonUtils.fromJsonList(seqcenceCrashInfo, CrashRecord.class));
            } catch (Exception e) {
                Log.e("AutoCleanCrashHandler", "Error while loading the stored crashes", e);
            }
        }
    }

    static class CrashRecord {
        Throwable throwable;
        long timestamp;

        static CrashRecord of(Throwable throwable) {
            return new CrashRecord(throwable);
        }

        private CrashRecord(Throwable throwable) {
            this.throwable = throwable;
            this.timestamp = System.currentTimeMillis();
        }

        /**
         * Returns false for a null list. The list is modified only when the result is false.
         */
        boolean isFrequent(ArrayList<CrashRecord> recentCrashes) {
            boolean frequently = false;
            if (recentCrashes != null) {
                for (CrashRecord record : recentCrashes) {
                    if (record.isWithin(this)) {
                        frequently = true;
                        break;
                    }
                }
                if (!frequently) {
                    recentCrashes.add(this);
                }

            }
            return frequently;
        }

        /**
         * The comparison works in either direction in time. For example, timestamps 1000 and 15000
         * differ by 14000 ms, which is under 20000, so the result is true.
         */
        boolean isWithin(CrashRecord other) {
            return other != null && Math.abs(other.timestamp - this.timestamp) < 20 * 1000;
        }

        boolean isFastCrash() {
            // True when the crash happened less than 10 seconds from when startTime was set.
            return Math.abs(this.timestamp - AutoCleanCrashHandler.startTime) < 10 * 1000;
        }

        @Override
        public String toString() {
            // Produces, for example, "crash:boom, time:1700". A null message prints as "null".
            return "crash:" + throwable.getMessage() + ", time:" + timestamp;
        }
    }
}
