package com.lorrenia.framework.utils;

import com.lorrenia.framework.App;

/**
 * dp, sp and px conversions at the app's display density.
 */
public class DensityUtils {

    private static float density() {
        return App.INSTANCE.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounded to the nearest pixel.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * density() + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static float spToPx(float sp) {
        return sp * App.INSTANCE.getResources().getDisplayMetrics().scaledDensity + 0.5f;
    }

    public static int pxToDp(float px) {
        return (int) (px / density() + 0.5f);
    }

    public static int px2dp(float px) {
        return pxToDp(px);
    }

    /**
     * A dp value written as text ("12" or "12.5"), in px; 0 when it is not a number.
     */
    public static float parseFloat(String dp) {
        try {
            return Float.parseFloat(dp.trim()) * density();
        } catch (Exception e) {
            return 0f;
        }
    }
}
