/*
 * Device and app-environment helpers for Android. Locale handling reads the effective language and
 * country from AppPreferences, builds a Locale and pushes it into the JVM default and the
 * application's Resources, or into a new Context built from a given one. Other helpers read the
 * SIM or device country, IP addresses, Play services status, the top task and the music stream
 * volume, and toggle a window flag. cachedChannel is the only static state.
 */
package com.lorrenia.framework.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.App;
import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.recorder.AppRouter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class SystemUtils {

    /**
     * "en" when no language is stored, otherwise language and country joined by "-", e.g. "ta" and
     * "IN" give "ta-IN"; an empty country still adds the dash.
     */
    public static String getLocaleTag() {
        String systemLanguage = AppPreferences.INSTANCE.getEffectiveLanguage();
        String conutry = AppPreferences.INSTANCE.getEffectiveCountry();
        LogUtils2.info("language==" + systemLanguage + "===conutry==" + conutry );
        if (TextUtils.isEmpty(systemLanguage)) {
            systemLanguage = "en";
        } else {
            systemLanguage += "-";
            systemLanguage += conutry;
        }

        return  systemLanguage;
    }

    public static String getCountryCode() {
        // The SIM country comes first and the device locale is the fallback. The result is
        // lower-cased, e.g. "IN" becomes "in", and may still be null or empty when neither source
        // has a value.
        String region = NetworkUtils.getSimCountryIso(App.INSTANCE);
        if (TextUtils.isEmpty(region)) {
            Locale deviceLocale = AppRouter.getDeviceLocale();
            if (deviceLocale != null) {
                region = deviceLocale.getCountry();
            }
        }
        if (!TextUtils.isEmpty((region))) {
            region = region.toLowerCase();
        }
        return region;
    }


    /**
     * 阻止休眠
     */
    public static void setKeepScreenOn(Window win, boolean isOn) {
        // Sets or clears bit 128 in the window's flags; the change only takes effect once the
        // params are written back with setAttributes.
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (!isOn) {
            // 恢复休眠
            winParams.flags &= ~128;
            win.setAttributes(winParams);
        } else {
            // 保持唤醒
            winParams.flags |= 128;
            win.setAttributes(winParams);
        }
    }

    /**
     * 获取IP地址
     */
    public static String getIpAddress(Context context) {
        // Null when the Wi-Fi service cannot be obtained, is disabled or gives no connection info;
        // otherwise the Wi-Fi address in dotted IPv4 form.
        String text = null;
        WifiManager wifiManager;
        try {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        } catch (Throwable e) {
            return text;
        }
        if (wifiManager == null || !wifiManager.isWifiEnabled())
            return text;

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            // Holds the int IP address that Formatter turns into dotted text.
            int mac = wifiInfo.getIpAddress();
            LogUtils.debug("IPAddress---> " + Formatter.formatIpAddress(mac));
            text = Formatter.formatIpAddress(mac);
        }
        return text;
    }

    /**
     * Returns the first non-loopback address of any interface in the order the system lists them,
     * which may be IPv6; null if there is none or listing fails.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            LogUtils.errorWithCause("GPRS", ex);
        }
        return null;
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is checked; when no task is reported the method assumes the app is in
        // front and returns true.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && tasks.size() > 0) {
            ActivityManager.RunningTaskInfo task = tasks.get(0);
            String topActivity = task.topActivity.getPackageName();
            if (!context.getPackageName().equals(topActivity)) {
                return false;
            }
        }
        return true;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    private static String cachedChannel;

    /**
     * The lookup result is cached, but an empty result is looked up again on the next call.
     */
    public static String getChannel() {
        if (TextUtils.isEmpty(cachedChannel)) {
            cachedChannel = ResourceUtils.getDeviceDensityBucket();
        }
        return cachedChannel;
    }

    /**
     * Whether the first launch asks for a deferred deep link (the link that led to the install).
     */
    public static boolean isDeferredLinkEnabled() {
        return ContextChecks.isEnabled("deferredlink");
    }

    public static boolean isGmsAvailable() {
        boolean result = false;
        try {
            // Only SUCCESS counts as available; when AppConfig reports a debug build any error is
            // rethrown instead of giving false.
            int available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(App.INSTANCE);
            result = (available == ConnectionResult.SUCCESS);
        } catch (Throwable throwable) {
            if (AppConfig.INSTANCE.isDebug()) {
                throw throwable;
            }
        }
        return result;
    }

    public static void applyAppLocale(Context context) {
        // 设置默认语言
        if (context != null) {
            String languageCode = AppPreferences.INSTANCE.getEffectiveLanguage();
            String countryCode = AppPreferences.INSTANCE.getEffectiveCountry();
            Locale newLocale = new Locale(languageCode, countryCode);
            setLocale(newLocale, context);
        }
    }

    /**
     * Null arguments do nothing. A locale with neither language nor country falls back to the
     * device locale, and the chosen one becomes the JVM default and is applied to the
     * application's resources.
     */
    public static void setLocale(Locale language, Context context) {

        // 设置新语言
        if (language == null || context == null) {
            return;
        }
        if (TextUtils.isEmpty(language.getCountry()) && TextUtils.isEmpty((language.getLanguage()))) {
            language = AppRouter.getDeviceLocale();
        }

        if (language == null) {
            return;
        }

        Locale.setDefault(language);
        updateAppResourcesLocale(context, language);
    }

    /*
    * 判断是否有线耳机
    * */
    public static boolean isWiredHeadsetOn(Context context) {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            return audioManager.isWiredHeadsetOn();
        } else {
            return false;
        }
    }

    /**
     * @param context 上下文
     * @param percent 百分比 0～1
     */
    public static void setVolumePercent(Context context, float percent) {
        // Clamps percent to 0..1 and truncates the scaled value, e.g. a maximum of 15 at 0.5 sets
        // 7. Errors, such as a missing audio service, are only logged.
        if (percent < 0) {
            percent = 0;
        }
        try {
            if (percent > 1) {
                percent = 1;
            }
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    (int) (audioManager
                            .getStreamMaxVolume(AudioManager.STREAM_MUSIC) * percent),
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
    }


    public static void setVolume(Context context, int volume) {
        // Negative values are ignored rather than clamped; values above the stream maximum are
        // capped to it.
        if (volume < 0) {
            return;
        }
        try {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    volume > maxVolume ? maxVolume : volume,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
    }

    /**
     * 获取当前音乐音量
     */
    public static int getVolume(Context context) {
        // 0 is returned when the volume cannot be read.
        int volume = 0;
        try {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
        return volume;
    }

    public static Context applySavedLocale(Context context) {
        String languageCode = AppPreferences.INSTANCE.getEffectiveLanguage();
        String countryCode = AppPreferences.INSTANCE.getEffectiveCountry();
        Locale newLocale = new Locale(languageCode, countryCode);
        return wrapContextWithLocale(context, newLocale);
    }

    /**
     * Sets the locale on the configuration from this context's resources, as a locale list on
     * Android N and later, also updates the application's resources, and returns a new Context
     * created from that configuration.
     */
    public static Context wrapContextWithLocale(Context context, Locale language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(language));
        } else {
            configuration.setLocale(language);
        }

        updateAppResourcesLocale(context, language);

        return context.createConfigurationContext(configuration);
    }

    private static void updateAppResourcesLocale(Context context, Locale language) {
        // Uses the application context's resources and applies the locale to them through
        // updateConfiguration with the current display metrics.
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(language);
        } else {
            configuration.locale = language;
        }

        DisplayMetrics dm = resources.getDisplayMetrics();
        resources.updateConfiguration(configuration, dm);
    }

    public static String getStoredValue() {
        // An empty string instead of null when AppRouter has no content language code.
        return AppRouter.getContentLanguageCode() != null ? AppRouter.getContentLanguageCode() : "";
    }

    public static boolean isTamilOrTelugu() {
        // Compares the lower-cased locale tag, so "ta-IN" and "te-IN" both match.
        return "ta-in".equals(getLocaleTag().toLowerCase()) || "te-in".equals(getLocaleTag().toLowerCase());
    }
    /**
     * Only for an EditText: true when the event point lies outside the view's bounds as placed in
     * its window, and false for any other view. Bounds are exclusive, so a touch exactly on an
     * edge counts as outside. Example: left 0, top 100, 300 by 50 pixels; y 120 is inside and y
     * 160 is outside.
     */
    public static boolean isTouchOutsideEditText(View view, MotionEvent ev) {

        if (view != null && view instanceof EditText) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }
}
