/*
 * Turns a numeric log-level bit mask into static logging switches, some held here and some in
 * RecorderFlags, and stores the mask in the "features_config" preferences. init restores the last
 * saved mask at startup, and applyConfig replaces it with the level carried by a config bean. Both
 * paths go through applyLogLevel, which sets every switch and then saves the mask.
 */
package com.lorrenia.quasato.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.bean.AppConfigBean;
import com.lorrenia.quasato.general.recorder.audio.RecorderFlags;

public class FeaturesConfig {
    private static boolean enableApiLog = false;
    private static boolean enablePlayerLog = false;
    private static boolean enableImageLoadLog = false;
    /**
     * Bit positions inside the log-level mask. Bit 16 drives RecorderFlags.verbose, so a mask of
     * 65541 (1 + 4 + 65536) turns on the API, player and verbose recorder switches and leaves the
     * others off.
     */
    private static int LOG_FLAG_API = 1 << 0;
    private static int LOG_FLAG_DOWNLOAD = 1 << 1;
    private static int LOG_FLAG_PLAYER = 1 << 2;
    private static int LOG_FLAG_IMAGE_LOAD = 1 << 3;
    private static int LOG_FLAG_KTV_SOCKET = 1 << 16;

    private static long lastLogLevel = 0;

    private static String LOG_LEVEL_KEY = "keyLogLevel";

    public static boolean isApiLogEnabled() {
        return enableApiLog;
    }

    public static boolean isPlayerLogEnabled()
    {
        return enablePlayerLog;
    }

    /**
     * Every call overwrites all five switches from the mask, so a bit left clear turns its switch
     * off. A negative mask leaves the switches and the stored value as they are.
     */
    private static void applyLogLevel(long curLogLevel)
    {
        if (curLogLevel  < 0)
        {
            return;
        }

        enableApiLog = (curLogLevel & LOG_FLAG_API) != 0;
        RecorderFlags.enabled = (curLogLevel & LOG_FLAG_DOWNLOAD) != 0;
        enablePlayerLog = (curLogLevel & LOG_FLAG_PLAYER) != 0;
        enableImageLoadLog = (curLogLevel & LOG_FLAG_IMAGE_LOAD) != 0;
        RecorderFlags.verbose = (curLogLevel & LOG_FLAG_KTV_SOCKET) != 0;


        // Saving here lets a level received from config survive a restart. On the init path it
        // rewrites the value that was just read.
        saveLogLevel(LOG_LEVEL_KEY, curLogLevel);

        LogUtils2.debug("FeaturesDownloadConfig", "handleLogLevel...");
        LogUtils2.debug("FeaturesDownloadConfig", "  enableApiLog:" + enableApiLog);
        LogUtils2.debug("FeaturesDownloadConfig", "  enableDownloadLog:" + RecorderFlags.enabled);
        LogUtils2.debug("FeaturesDownloadConfig", "  enablePlayerLog:" + enablePlayerLog);
        LogUtils2.debug("FeaturesDownloadConfig", "  enableImageLoadLog:" + enableImageLoadLog);
        LogUtils2.debug("FeaturesDownloadConfig", "  enableKtvSocketLog:" + RecorderFlags.verbose);
    }

    public static void applyConfig(AppConfigBean appConfigBean)
    {
        if (appConfigBean != null)
        {
            // Checked here as well as in applyLogLevel, so a null bean or a negative level changes
            // nothing.
            if (appConfigBean.logLevel >= 0)
            {
                applyLogLevel(appConfigBean.logLevel);
            }
        }
    }

    public static void init(Context context)
    {
        if (context != null)
        {
            LogUtils2.debug("FeaturesDownloadConfig", "init features config...");
            SharedPreferences preferences = context.getSharedPreferences("features_config", Context.MODE_PRIVATE);

            // Defaults to 0 when nothing was saved, which turns every switch off.
            lastLogLevel = preferences.getLong(LOG_LEVEL_KEY, 0);

            applyLogLevel(lastLogLevel);
        }
    }

    private static void saveLogLevel(String key, long value)
    {
        if (!TextUtils.isEmpty(key))
        {
            // Writes through the application context rather than the Context given to init, and
            // does nothing if that context is not yet available. apply() stores the value
            // asynchronously.
            Context context = QuasaToApplication.getAppContext();
            if (context != null)
            {
                SharedPreferences preferences = context.getSharedPreferences("features_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong(key, value);
                editor.apply();
            }
        }
    }
}
