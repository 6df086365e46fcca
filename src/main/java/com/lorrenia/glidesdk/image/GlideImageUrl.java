/*
 * Rewrites image URLs before Glide loads them: buildLoadData may add a WebP request flag to JPEG
 * links, then resizes the width segment after "tools/im/" to one of a fixed set of widths. The
 * target comes from the request's size option when positive, otherwise from the view width; with
 * neither, only the WebP step runs. A width is replaced only when it is zero or larger than the
 * target, and a segment whose width can't be parsed leaves the URL as it was.
 */
package com.lorrenia.glidesdk.image;

import android.util.Log;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.lorrenia.glidesdk.custom.size.SizeConfig;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlideImageUrl {
    private static final String tag = GlideImageUrl.class.getSimpleName();

    /**
     * Matches segments such as "tools/im/720x/", "tools/im/300x200/" or "tools/im/x/"; only the
     * first match in a URL is examined and replaced.
     */
    private static Pattern widthPattern = Pattern.compile("tools/im/[0-9]*x?[0-9]*/");
    private static Pattern numberPattern = Pattern.compile("[0-9]+");

    /**
     * Must stay in ascending order, because pickPreferredWidth stops at the first entry above the
     * requested size.
     */
    private static final int[] preferredWidths = new int[]{50, 100, 150, 200, 300, 480, 540, 600, 720, 800, 1000};

    /**
     * Read on every buildLoadData call, so changing it affects only requests built afterwards.
     */
    public static boolean requestWebp = true;

    private GlideImageUrl() {
    }

    /**
     * Each branch wraps the original headers in a Headers object that asks the model on every
     * call, so the new GlideUrl sees the same headers as the input.
     */
    static GlideUrl buildLoadData(final GlideUrl model, int viewWidth, Options options) {
        String originUrl = model.toStringUrl();
        // The test is a plain substring search, so ".jpg" anywhere, even in the query, triggers
        // it; the contains check below keeps the flag from being added twice.
        if (requestWebp && (originUrl != null &&
                (originUrl.contains(".jpg") || originUrl.contains(".jpeg")))) {
            if (!originUrl.contains("support=webp")) {
                // "&" joins an existing query, "?" starts one; "a.jpg" becomes
                // "a.jpg?support=webp" and "a.jpg?x=1" becomes "a.jpg?x=1&support=webp".
                if (originUrl.contains("?")) {
                    originUrl += "&support=webp";
                } else {
                    originUrl += "?support=webp";
                }
            }
        }
        // An explicit width option wins over the view width; a null or non-positive option falls
        // through to viewWidth.
        Integer size = options.get(SizeConfig.getUrlWidthOption());
        if (size != null && size > 0) {
            return new GlideUrl(
                    resizeUrl(originUrl, size),
                    new Headers() {
                        @Override
                        public Map<String, String> getHeaders() {
                            return model.getHeaders();
                        }
                    });
        } else {
            if (viewWidth > 0) {
                return new GlideUrl(
                        resizeUrl(originUrl, viewWidth),
                        new Headers() {
                            @Override
                            public Map<String, String> getHeaders() {
                                return model.getHeaders();
                            }
                        });
            } else {
                return new GlideUrl(
                        originUrl,
                        new Headers() {
                            @Override
                            public Map<String, String> getHeaders() {
                                return model.getHeaders();
                            }
                        });
            }
        }
    }

    /**
     * For viewWidth 350 the target is 300, so "tools/im/720x400/" becomes "tools/im/300x/" (height
     * dropped), while "tools/im/200x/" stays because 200 is already below 300.
     */
    public static String resizeUrl(String url, int viewWidth) {
        String res = url;
        Matcher widthMatcher = widthPattern.matcher(url);
        if (widthMatcher.find()) {
            try {
                int urlWidth = extractWidth(widthMatcher.group());
                int preferWidth = pickPreferredWidth(preferredWidths, viewWidth);
                if (urlWidth == 0 || urlWidth > preferWidth) {
                    res = widthMatcher.replaceFirst("tools/im/" + preferWidth + "x/");
                }
            } catch (Exception e) {
                Log.e(tag, "getWidth error:", e);
            }
        }
        return res;
    }

    /**
     * Same rewrite as resizeUrl but with a fixed cap of 120: "tools/im/480x/" becomes
     * "tools/im/120x/", while "tools/im/100x/" is kept.
     */
    public static String clampUrlWidth(String url) {
        String res = url;
        Matcher widthMatcher = widthPattern.matcher(url);
        if (widthMatcher.find()) {
            try {
                int urlWidth = extractWidth(widthMatcher.group());
                int preferWidth = 120;
                if (urlWidth == 0 || urlWidth > preferWidth) {
                    res = widthMatcher.replaceFirst("tools/im/" + preferWidth + "x/");
                }
            } catch (Exception e) {
                Log.e(tag, "getWidth error:", e);
            }
        }
        return res;
    }

    /**
     * Returns the run of digits right after "tools/im/" in the matched segment. Throws when there
     * is none.
     */
    private static int extractWidth(String widthPart) {
        Matcher numberMatcher = numberPattern.matcher(widthPart);
        // numberMatcher searches the whole matched segment, and "tools/im/" holds no digits, so
        // the first digit run found is the width only when it begins at index 9.
        if (numberMatcher.find() && numberMatcher.start() == "tools/im/".length()) {
            return Integer.parseInt(numberMatcher.group());
        } else {
            throw new IllegalArgumentException("not find number");
        }
    }

    // Largest preferred size not above inputSize, or the first one if inputSize is below all of them
    private static int pickPreferredWidth(int[] preferSizes, int inputSize) {
        if (preferSizes == null || preferSizes.length == 0) {
            return inputSize;
        }
        // Starting from the first entry makes inputs below 50 map to 50; for 350 the loop keeps 50
        // through 300 and stops at 480, returning 300, and any input of 1000 or more returns 1000.
        int result = preferSizes[0];
        for (int size : preferSizes) {
            if (inputSize < size) {
                break;
            }
            result = size;
        }
        return result;
    }
}
