/*
 * Reports display sizes in pixels two ways: the area the app's resources report, read from
 * DisplayMetrics, and the whole physical display from the WindowManager. hasNavigationBar compares
 * the two heights. Each method is static and goes through App.INSTANCE, which must be set before
 * the first call.
 */
package com.lorrenia.framework.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lorrenia.framework.App;

/**
 * Screen sizes in px.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return App.INSTANCE.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    /**
     * The whole display, system bars included.
     */
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            display.getRealSize(point);
        } else {
            // Without a WindowManager the real size falls back to the usable size, so
            // hasNavigationBar then returns false.
            point.set(getScreenWidth(), getScreenHeight());
        }
        return point;
    }

    public static Point getScreenMetrics(Context context) {
        return getScreenSize(context);
    }

    public static int getRealScreenWidth() {
        return getScreenSize(App.INSTANCE).x;
    }

    public static int getRealScreenHeight() {
        return getScreenSize(App.INSTANCE).y;
    }

    public static int getStatusBarHeight() {
        return DeviceUtils.getStatusBarHeight();
    }

    /**
     * True when the real display is taller than the area apps get, the rest being the navigation
     * bar.
     */
    public static boolean hasNavigationBar() {
        // For example a real height of 2340 against a usable 2210 leaves 130 and gives true; equal
        // heights give false.
        return getRealScreenHeight() - getScreenHeight() > 0;
    }
}
