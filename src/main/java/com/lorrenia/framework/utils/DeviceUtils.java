/*
 * Answers questions about the device and the app, mostly through App.INSTANCE instead of a passed
 * context. Screen sizes come from ScreenUtils, and the channel and Google-services check come from
 * SystemUtils. The status bar mode methods set the standard light-status-bar flag and, on MIUI,
 * also MIUI's own window flag; MIUI is detected by reading a hidden system property through
 * reflection. Most lookups turn a failure into 0, "" or false rather than throwing.
 */
package com.lorrenia.framework.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.App;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;

/**
 * What the app needs to know about the device: screen, app version, system bars, ROM and hardware.
 */
public class DeviceUtils {

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

    /**
     * "WIDTHxHEIGHT" in px.
     */
    public static String getScreenSize() {
        return getScreenWidth() + "x" + getScreenHeight();
    }

    /**
     * Looks up this app's own package with no extra flags; null only when the lookup throws
     * NameNotFoundException, which the version getters turn into 0 or "".
     */
    private static PackageInfo packageInfo() {
        try {
            return App.INSTANCE.getPackageManager().getPackageInfo(App.INSTANCE.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        // versionName is null when the manifest declares none, so "" is returned in that case as
        // well.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static String getChannel() {
        return SystemUtils.getChannel();
    }

    public static String getOsVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getCpuAbi() {
        // The first entry of SUPPORTED_ABIS is the device's preferred ABI; when the list is empty
        // the result is "", which makes isX86Device false.
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static boolean isX86Device() {
        // The prefix matches both "x86" and "x86_64".
        return getCpuAbi().startsWith("x86");
    }

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * In kHz, from cpu0's cpufreq; 0 when it can't be read.
     */
    public static long getMaxCpuFreq() {
        // try-with-resources closes the reader on every path; a missing file, a denied read or
        // non-numeric text all end in 0. For example, the text "2841600" gives 2841600 kHz.
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = reader.readLine();
            return line != null ? Long.parseLong(line.trim()) : 0L;
        } catch (Exception e) {
            return 0L;
        }
    }

    public static long getTotalMemoryMb() {
        ActivityManager am = (ActivityManager) App.INSTANCE.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is in bytes and integer division truncates, so 4,294,967,296 bytes gives 4096,
        // and 4,100,000,000 gives 3910.
        return info.totalMem / (1024 * 1024);
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAndroidNougat71() {
        // An equality test, so it is true on API 25 only, not on later versions.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    /**
     * The network inspector is set up in debug builds only.
     */
    public static boolean isNetworkDebugEnabled() {
        return AppConfig.INSTANCE.isDebug();
    }

    private static String systemProperty(String key) {
        try {
            // SystemProperties is hidden from the SDK and reached by reflection; any failure
            // returns null, which callers read as "no such property".
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isMiuiDevice() {
        // A null or empty name means the device is not MIUI.
        return !TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name"));
    }

    /**
     * MIUI before V9 sets dark status bar icons through its own window flag.
     */
    public static boolean isMiuiLegacyVersion() {
        String name = systemProperty("ro.miui.ui.version.name");
        // The name must look like "V<number>". For example, "V8" gives 8 < 9, which is true, while
        // "V9" and "V10" are false.
        if (TextUtils.isEmpty(name) || !name.startsWith("V")) {
            return false;
        }
        try {
            // A name such as "V12.5" does not parse as an int, so NumberFormatException makes it
            // false.
            return Integer.parseInt(name.substring(1)) < 9;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * MIUI's own flag for dark status bar icons.
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // The field is static, so the object passed to getInt is ignored.
            int darkFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes (value, mask); masking with darkFlag changes only that bit, and
            // passing darkFlag sets it while passing 0 clears it.
            setExtraFlags.invoke(window, dark ? darkFlag : 0, darkFlag);
            return true;
        } catch (Exception e) {
            // On windows without the MIUI method or class, reflection fails and false is returned;
            // the status bar mode methods ignore this result.
            return false;
        }
    }

    /**
     * Dark icons on a light status bar.
     */
    public static void setStatusBarDarkIcon(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older versions are left
        // unchanged.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Starts from the current flags and toggles only the light-status-bar bit, so flags such
        // as fullscreen are kept.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Dark mode: dark icons, for a light page.
     */
    public static void setStatusBarDarkMode(Activity activity) {
        setStatusBarDarkIcon(activity, true);
        // The MIUI flag is set after the standard one; on MIUI both are applied.
        if (activity != null && isMiuiDevice()) {
            setMiuiStatusBarDarkMode(activity, true);
        }
    }

    /**
     * Light mode: light icons, for a dark page.
     */
    public static void setStatusBarLightMode(Activity activity) {
        setStatusBarDarkIcon(activity, false);
        if (activity != null && isMiuiDevice()) {
            setMiuiStatusBarDarkMode(activity, false);
        }
    }

    public static void hideSystemUi(Activity activity) {
        // Replaces every visibility flag instead of merging with the current ones; with
        // IMMERSIVE_STICKY a swipe shows the bars briefly and they hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int getStatusBarHeight() {
        return getStatusBarHeightRes(App.INSTANCE);
    }

    /**
     * The status bar height the system declares, in px.
     */
    public static int getStatusBarHeightRes(Context context) {
        // getIdentifier returns 0 when the resource does not exist, which gives a height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The height of the display cutout at the top, or the status bar height when the system
     * reports none.
     */
    public static int getNotchHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // Display cutouts are reported from API 28. The root insets are null before the decor view
        // is attached, which falls back to the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            android.view.WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null && insets.getDisplayCutout() != null) {
                // getDisplayCutout is null on displays without a cutout, so this branch is taken
                // only when a cutout is reported.
                return insets.getDisplayCutout().getSafeInsetTop();
            }
        }
        return getStatusBarHeightRes(activity);
    }

    /**
     * True when the real display is taller than the area apps get (which already includes the
     * status bar), the rest being the navigation bar.
     */
    public static boolean hasNavigationBar(Context context, Window window) {
        if (context == null || window == null) {
            return false;
        }
        android.graphics.Point real = ScreenUtils.getScreenSize(context);
        int usable = context.getResources().getDisplayMetrics().heightPixels;
        // For example, a real height of 2400 and a usable height of 2270 leave 130 px, so the
        // result is true. The window is only checked for null.
        return real.y - usable > 0;
    }

    public static boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            App.INSTANCE.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(App.INSTANCE).areNotificationsEnabled();
    }

    public static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Services are matched by their full class name against every running service the system
        // lists.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGoogleServiceAvailable() {
        return SystemUtils.isGmsAvailable();
    }

    /**
     * Whether this device shows no ads: the ad networks need Google's services.
     */
    public static boolean shouldHideAds() {
        return !isGoogleServiceAvailable();
    }

    /**
     * The SIM's line number, when the phone-state permission is granted; "" otherwise.
     */
    @SuppressWarnings("MissingPermission")
    public static String getPhoneNumber() {
        // getLine1Number needs READ_PHONE_STATE, so without the grant "" is returned before the
        // call is made.
        if (ContextCompat.checkSelfPermission(App.INSTANCE, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) App.INSTANCE.getSystemService(Context.TELEPHONY_SERVICE);
        // The number is null when the SIM does not store one, and that is also returned as "".
        String number = tm != null ? tm.getLine1Number() : null;
        return number != null ? number : "";
    }
}
