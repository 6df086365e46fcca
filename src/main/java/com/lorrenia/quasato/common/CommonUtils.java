/*
 * Static helpers used across the app: the application context, toasts, formatting of durations and
 * dates, keyword highlighting, parsing of server errors, login state, locale switching and
 * user-agent building. None of the helpers keeps state of its own. fetchAdvertisingId must run off
 * the main thread. applyLocale and saveLocale write the language and country to the framework
 * preferences before the share data is reset.
 */
package com.lorrenia.quasato.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.App;
import com.lorrenia.framework.network.model.ErrorMessageBean;
import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.SystemUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.framework.utils.NetworkUtil;
import com.lorrenia.quasato.share.ShareManager;
import com.lorrenia.quasato.share.model.ShareType;
import com.lorrenia.quasato.user.UserManager2;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class CommonUtils {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    public static Context getAppContext() {
        return QuasaToApplication.getAppContext();
    }

    public static boolean isDebugBuild() {
        return false;
    }

    /**
     * Throws if called on the main thread; on a worker thread, any failure from the ad-id client
     * is swallowed and an empty string is returned.
     */
    public static String fetchAdvertisingId() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("getGAId() -- called on main thread. Call on worker thread.");
        } else {
            String adId = "";
            try {
                AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getAppContext());
                adId = idInfo.getId();
            } catch (Exception e) {
            }

            return adId;
        }
    }

    /**
     * The Context argument is ignored; all four overloads show a long toast through ToastUtils.
     */
    public static void showToast(Context ctx, String tipsString) {
        ToastUtils.showLong(tipsString);
    }

    public static void showToast(Context ctx, int stringId) {
        ToastUtils.showLong(stringId);
    }

    public static void showToast(String tipsString) {
        ToastUtils.showLong(tipsString);
    }

    public static void showToast(int stringId) {
        ToastUtils.showLong(stringId);
    }

    /**
     * Milliseconds are rounded to whole seconds, and hours appear only from 60 minutes up. For
     * example, 59,500 ms rounds to 60 s and gives "01:00", 3,725,000 ms is 3725 s and gives
     * "01:02:05", and anything under 500 ms gives "00:00".
     */
    public static String formatDuration(long timeInMilli) {
        if (0 >= timeInMilli) {
            return "00:00";
        }

        long roundSec = Math.round(timeInMilli * 1.0f / 1000);
        if (0 == roundSec) {
            return "00:00";
        }

        // sec holds the seconds part, and roundSec now holds total minutes.
        long sec = roundSec % 60;
        roundSec = roundSec / 60;

        String secStr = sec < 10 ? "0" + sec : ("" + sec);
        if (60 > roundSec) {
            String minStr = roundSec < 10 ? "0" + roundSec : ("" + roundSec);

            return minStr + ":" + secStr;
        } else {
            long min = roundSec % 60;
            roundSec = roundSec / 60;

            String minStr = min < 10 ? "0" + min : ("" + min);
            String hourStr = roundSec < 10 ? "0" + roundSec : ("" + roundSec);

            return hourStr + ":" + minStr + ":" + secStr;
        }
    }

    public static long getCurrentTimeSeconds() {
        return toSeconds(System.currentTimeMillis());
    }

    /**
     * Integer division truncates, so 1999 ms gives 1 s.
     */
    public static long toSeconds(long timeInMilli) {
        return timeInMilli / 1000;
    }

    /**
     * Colors the first case-insensitive occurrence of a keyword in the text
     *
     * @param desText           text to be changed
     * @param keyWordTofindPos  keyword to be found in text
     * @param foregroundColorId color to be applied to keyword
     * @return the text with the keyword colored
     */
    public static SpannableString highlightText(String desText, String keyWordTofindPos, int foregroundColorId) {
        SpannableString spanText = new SpannableString(desText);
        ForegroundColorSpan txtfcs = new ForegroundColorSpan(foregroundColorId);

        // Both strings are lowercased before the search, and only the first match is colored; when
        // there is no match the text is returned without a span.
        int start = desText.toLowerCase().indexOf(keyWordTofindPos.toLowerCase());
        if (start != -1) {
            final int end = start + keyWordTofindPos.length();

            spanText.setSpan(txtfcs, start, end, 18);
        }

        return spanText;
    }

    /**
     * Same value as getCurrentTimeSeconds, returned as a decimal string.
     */
    public static String getCurrentTimestampString() {
        return Long.toString(System.currentTimeMillis() / 1000);
    }

    /**
     * Format unixtime into date string
     *
     * @param unixtime seconds since the epoch
     * @return the date as yyyy-MM-dd, or null if the input is empty or not a number
     */
    public static CharSequence formatTimestampDate(String unixtime) {
        if (!TextUtils.isEmpty(unixtime)) {
            try {
                // The input is treated as seconds and converted to milliseconds; a value that is
                // not a number throws into the catch, so the method returns null.
                long ts = Long.valueOf(unixtime) * 1000L;
                return DateFormat.format("yyyy-MM-dd", ts);
            } catch (Exception ex) {

            }
        }

        return null;
    }

    /**
     * Does nothing; callers use it to discard an exception on purpose.
     */
    public static void ignoreError(Throwable e) {

    }

    public static String parseErrorMessage(String strResponse) {
        if (strResponse != null) {
            // Responses that contain "<html>" are not logged.
            if (strResponse.indexOf("<html>") == -1) {
                LogUtils2.info("===getErrorMessage===" + strResponse);
            }
        }
        Gson gson = new Gson();
        ErrorMessageBean error = null;
        // A malformed body is caught and treated as no error object. The method returns an empty
        // string when there is no nested error, and it returns the message as it is, even when
        // that message is null.
        try {
            error = gson.fromJson(strResponse, ErrorMessageBean.class);
        } catch (JsonSyntaxException e) {
            error = null;
        }

        String errmessage = "";
        if (error != null && error.error != null) {
            errmessage = error.error.message;
        }

        return errmessage;
    }

    /**
     * getDeviceId, getDeviceModel and getDeviceBrand return the SystemUtils locale tag, country
     * code and channel; buildUserAgent uses getDeviceId for its last segment.
     */
    public static String getDeviceId() {
        return SystemUtils.getLocaleTag();
    }

    public static String getDeviceModel() {
        return SystemUtils.getCountryCode();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return SystemUtils.getChannel();
    }

    // 0: not logged in, 1: anonymous, 2: registered
    public static int getLoginState() {
        if (UserManager2.INSTANCE.isLoggedOut()) {
            return 0;
        } else if (UserManager2.INSTANCE.isAnonymous()) {
            return 1;
        } else {
            return 2;
        }
    }


    /**
     * Looks for the first running process named like the package and reports background only for
     * IMPORTANCE_BACKGROUND, treating every other importance as foreground. It returns false when
     * the context is null, the list is empty or no process matches.
     */
    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = false;
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes != null && !processes.isEmpty()) {
                    Iterator iterator = processes.iterator();

                    while (iterator.hasNext()) {
                        ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) iterator.next();
                        if (process != null && !TextUtils.isEmpty(process.processName)) {
                            boolean isRunning = process.processName.equals(context.getPackageName());
                            if (isRunning) {
                                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {//后台
                                    Log.i("后台", process.processName);
                                    isInBackground = true;
                                } else {//前台
                                    Log.i("前台", process.processName);
                                    isInBackground = false;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        return isInBackground;
    }

    /**
     * 应用语言设置
     *
     * @return true if the language of newLocale is already the selected one
     */
    public static boolean applyLocale(Context context, Locale newLocale) {
        boolean sameLocale = false;
        if (newLocale != null) {
            // Only the language is compared: if "en" is selected, a new Locale("en", "GB") returns
            // true and nothing is saved, even though the country differs.
            if (com.lorrenia.framework.preference.AppPreferences.INSTANCE.getSelectLanguageCode().equals(newLocale.getLanguage())) {
                sameLocale = true;
            } else {
                // The share types and share data are reset only after the new locale has been
                // saved.
                CommonUtils.saveLocale(context, newLocale);
                ShareType.Companion.reInit();
                ShareManager.resetShareData();
            }
        }
        return sameLocale;
    }


    /**
     * newLocale must be non-null. When its language is empty, SystemUtils gets the in-memory
     * AppPreferences locale instead, which may be null.
     */
    public static void saveLocale(Context context, Locale newLocale) {

        com.lorrenia.framework.preference.AppPreferences.INSTANCE.setSelectLanguageCode(newLocale.getLanguage());
        com.lorrenia.framework.preference.AppPreferences.INSTANCE.setSelectCountryCode(newLocale.getCountry());
        SystemUtils.setLocale(TextUtils.isEmpty(newLocale.getLanguage()) ? AppPreferences.getInstance().getLocale() : newLocale, context);
    }


    /**
     * Joins eight segments with "/": app name, a fixed version, "Android", the OS release, a fixed
     * channel label, the URL-encoded device id, the network type and the locale tag from
     * getDeviceId.
     */
    public static String buildUserAgent() {
        String stmVersion = AppConfig.instance.getAppName();
        String osVersion = android.os.Build.VERSION.RELEASE;
        String device = URLEncoder.encode(DeviceIdUtils.getDeviceId());
        String network = NetworkUtil.INSTANCE.getNetworkType(App.INSTANCE);
        String loc = CommonUtils.getDeviceId();

        List<String> strings = new LinkedList<>();
        strings.add(stmVersion);
        strings.add("7.4.3");
        strings.add("Android");
        strings.add(osVersion);
        strings.add("google play");
        strings.add(device);
        strings.add(network);
        strings.add(loc);
        return MapUtils.join(strings, "/");
    }
}
