package com.quasato.app;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dp values to pixels with the given context's display metrics, rounded to whole pixels.
 */
public class DimenUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
