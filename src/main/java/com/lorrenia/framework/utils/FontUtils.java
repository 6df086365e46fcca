package com.lorrenia.framework.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a font from the app's assets (fonts/NAME.ttf, or .otf) on a TextView; a font that is not
 * there leaves the view's font as it is. Loaded fonts are kept for reuse.
 */
public class FontUtils {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    public static void applyFont(TextView view, String fontName, Context context) {
        Typeface typeface = getTypeface(context, fontName);
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }

    public static synchronized Typeface getTypeface(Context context, String fontName) {
        if (CACHE.containsKey(fontName)) {
            return CACHE.get(fontName);
        }
        Typeface typeface = null;
        for (String ext : new String[]{".ttf", ".otf"}) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ext);
                break;
            } catch (RuntimeException ignored) {
            }
        }
        CACHE.put(fontName, typeface);
        return typeface;
    }
}
