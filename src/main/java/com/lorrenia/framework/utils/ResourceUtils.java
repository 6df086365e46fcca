/*
 * Looks up resources, dimensions, and theme attributes through the application instance held in
 * App.INSTANCE, and adds conversions, clipboard, toast, and bidi-text helpers. Most getters check
 * that the instance is set and return a fixed fallback when it is not: "" for strings, -1 for
 * integers and dimensions, 0 for fractions and density, black for colors, a transparent drawable,
 * or null for bitmaps. Several methods at the end only forward to the main getters under other
 * names. A few methods, such as spToPx, getDeviceDensityBucket, getResourceUri, copyToClipboard,
 * and isRtl, use the instance without that check.
 */
package com.lorrenia.framework.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.AnyRes;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.PluralsRes;
import android.support.annotation.StringRes;
import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.lorrenia.framework.App;

import java.util.Locale;

/**
 * 封装一些资源查找的方法
 */
public class ResourceUtils {
    /**
     * The formatter is created once at class load with the locale in effect at that moment, so
     * later locale changes do not reach it.
     */
    private static final BidiFormatter bidiFormatter = BidiFormatter.getInstance(Locale.getDefault());
    private static Context getAppContext() {
        return App.INSTANCE;
    }

    public static String getQuantityString(@PluralsRes int id, int quantity){
        // The quantity is passed twice: once to choose the plural form and once as the format
        // argument, so a "%d items" plural becomes, say, "3 items".
        return getAppContext() != null ? getAppContext().getResources().getQuantityString(id, quantity, quantity) : "";
    }

    public static String getString(@StringRes int resId) {
        return getAppContext() != null ? getAppContext().getResources().getString(resId) : "";
    }

    public static int getInteger(@IntegerRes int resId) {
        return  getAppContext() != null ? getAppContext().getResources().getInteger(resId) : -1;
    }

    public static float getDimension(@DimenRes int resId) {
        return getAppContext() != null ? getAppContext().getResources().getDimension(resId) : -1;
    }

    public static int getDimensionPixelSize(@DimenRes int resId) {
        return getAppContext() != null ? getAppContext().getResources().getDimensionPixelSize(resId) : -1;
    }

    public static int getDimensionPixelOffset(@DimenRes int resId) {
        return getAppContext() != null ? getAppContext().getResources().getDimensionPixelOffset(resId) : -1;
    }

    public static float getFraction(int id) {
        // A base of 1 for both the base and the parent base returns the raw fraction, so 50% gives
        // 0.5.
        return getFractionWithBase(id, 1 );
    }

    public static float getFractionWithBase(int id, int base) {
        return getFractionWithParentBase(id, base, base);
    }

    public static float getFractionWithParentBase(int id, int base, int pbase) {
        return getAppContext() != null ? getAppContext().getResources().getFraction(id, base, pbase) : 0;
    }

    public static String getStringFormatted(int resId, Object... args) {
        String string = "";
        try {
            // Exceptions are caught here, for example a missing id or arguments that do not match
            // the format, and the method then returns "".
            string =  getAppContext() != null ? getAppContext().getResources().getString(resId, args) : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    public static String[] getStringArray(int strArrayId) {
        String[] sa = new String[0];
        try {
            sa = getAppContext() != null ? getAppContext().getResources().getStringArray(strArrayId) : new String[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sa;
    }

    public static int getColor(@ColorRes int resId) {
        int color = Color.BLACK;
        try {
            if (getAppContext() != null) {
                color = getAppContext().getResources().getColor(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    public static int resolveAttrData(Context context, @AttrRes int attrIdForColor) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = null;
        if(context != null) {
            theme = context.getTheme();
        }
        if(theme != null) {
            // The final true resolves references, so an attribute that points to another resource
            // yields the final value.
            theme.resolveAttribute(attrIdForColor, typedValue, true);
        }
        // If the context or theme is missing, or the attribute is not found, this returns the
        // TypedValue default data of 0.
        return typedValue.data;
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        Drawable drawable;
        try {
            drawable = (getAppContext() != null) ? getAppContext().getResources().getDrawable(resId) : new ColorDrawable(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
            drawable = new ColorDrawable(Color.TRANSPARENT);
        }
        return drawable;
    }

    public static Bitmap getBitmap(@DrawableRes int resId) {
        if (getAppContext() != null) {
            Drawable d = getAppContext().getResources().getDrawable(resId);
            // Drawables that are not bitmap-backed, such as shape or color drawables, give null
            // here.
            if (d instanceof BitmapDrawable)
                return ((BitmapDrawable) d).getBitmap();
        }
        return null;
    }

    public static Bitmap getBitmapFromResource(@DrawableRes int resId) {
        return  getAppContext() != null ? BitmapUtils.decodeResource(getAppContext().getResources(), resId) : null;
    }

    /**
     * 从dp转换成px
     * @param dipValue dp
     * @return px
     */
    public static int dpToPx(float dipValue){
        Context context = getAppContext();
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10dp at
        // density 2.75 is 27.5 + 0.5 = 28.0, which gives 28. Negative values truncate toward zero
        // instead.
        return (int) (dipValue * scale + 0.5F);
    }

    public static int dpToPxInt(int dipValue){
        Context context = getAppContext();
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5F);
    }

    public static float spToPx(float spValue) {
        // Uses scaledDensity, so the user's font size setting is applied, and returns a float with
        // 0.5 added rather than a rounded int; App.INSTANCE must be set.
        final float fontScale = App.INSTANCE.getResources().getDisplayMetrics().scaledDensity;
        return (spValue * fontScale + 0.5F);
    }

    public static float getDensity() {
        Context context = getAppContext();
        if (context == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = getAppContext().getResources().getDisplayMetrics();
        return displayMetrics.density;
    }

    public static String getDeviceDensityBucket() {
        DisplayMetrics displayMetrics = getAppContext().getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        String bucket;
        // Examples: density 1.5 gives "hdpi", 2.0 gives "xhdpi", 2.75 gives "xxhdpi", and 3.5
        // gives "xxxhdpi"; 2.5 falls to "xxhdpi" because that check is strict.
        if (density <= 1.0F) {
            bucket = "mdpi";
        } else if (density < 2.0F) {
            bucket = "hdpi";
        } else if (density < 2.5) {
            bucket = "xhdpi";
        } else if (density <= 3.0F) {
            bucket = "xxhdpi";
        } else {
            bucket = "xxxhdpi";
        }

        return bucket;
    }

    public static LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getAppContext());
    }

    public static String getResourceUri(@IntegerRes @AnyRes int resID) {
        Resources res = getAppContext().getResources();

        return Uri.parse(String.format("%s://%s/%s/%s", android.content.ContentResolver.SCHEME_ANDROID_RESOURCE,
                res.getResourcePackageName(resID),
                res.getResourceTypeName(resID),
                res.getResourceEntryName(resID))).toString();
    }

    public static void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Copy text to clipboard
     *
     * @param label label for the text
     * @param content text to be copied to clipboard
     */
    public static void copyToClipboard(String label , String content) {
        ClipboardManager cm = (ClipboardManager) getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(label, content));
        }
    }

    public static boolean isRtl(){
        Configuration mConfig = getAppContext().getResources().getConfiguration();
        // Reads the layout direction from the resource configuration, not from the default locale
        // used by isArabicLanguage.
        return mConfig.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isArabicLanguage(){
        // Only the language code is compared, so any Arabic regional locale counts.
        return  Locale.getDefault().getLanguage().equalsIgnoreCase("ar");
    }

    /**
     * Wraps text with bidi marks when the locale is Arabic
     */
    public static CharSequence wrapBidi(CharSequence dir){
        // ANYRTL_LTR treats text as right-to-left if it has any strong RTL character, so mixed
        // text is isolated with RTL marks and does not reorder the text around it.
        return isArabicLanguage() ? bidiFormatter.unicodeWrap(dir, TextDirectionHeuristicsCompat.ANYRTL_LTR) : dir;
    }

    /**
     * check if two strings are rendered differently
     * @return true if str1 and str2 rendered differently
     */
    public static boolean isTextRenderDifferent(String str1, String str2){
        boolean is_diff = false;
        Paint newPaint = new Paint();
        int width1 = (int)newPaint.measureText(str1);
        int width2 = (int)newPaint.measureText(str2);

        // Both strings are drawn on a square as wide as the narrower one, so text past that width
        // is clipped and does not affect the comparison.
        int width = (width1 < width2)? width1 : width2;
        // A zero width, for example from an empty string, skips drawing and reports no difference.
        if(width > 0){
            Bitmap image1 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            Bitmap image2 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(image1);
            Canvas canvas2 = new Canvas(image2);
            canvas1.drawColor(Color.GRAY);
            canvas2.drawColor(Color.GRAY);
            Paint mPaint = new Paint();
            mPaint.setColor(Color.RED);
            mPaint.setStrokeWidth(1);
            // The baseline sits halfway down the square, with the default Paint text size, so the
            // glyphs fall inside the drawn area.
            float baseline = width / 2;
            canvas1.drawText(str1, 0, baseline, mPaint);
            canvas2.drawText(str2, 0, baseline, mPaint);
            // sameAs compares every pixel, so any difference in glyph shape within the clipped
            // area counts as different rendering.
            is_diff = !image1.sameAs(image2);
            BitmapUtils.recycle(image1);
            BitmapUtils.recycle(image2);
        }
        return is_diff;
    }

    /*
     * The names the callers use for the getters above.
     */

    public static String getString(@StringRes int resId, Object... args) {
        // A call with only an id binds to the fixed-arity getString(int), since Java prefers it
        // over this varargs overload.
        return getStringFormatted(resId, args);
    }

    public static String getStringById(@StringRes int resId) {
        return getString(resId);
    }

    public static String formatString(@StringRes int resId, Object... args) {
        return getStringFormatted(resId, args);
    }

    public static int dip2px(float dipValue) {
        return dpToPx(dipValue);
    }

    public static CharSequence bidiWrap(CharSequence text) {
        return wrapBidi(text);
    }
}
