package com.lorrenia.quasato.magicad.track;

import com.lorrenia.framework.log.EventLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the ad requests of a page: that an ad was asked for at an ad position (mid), and whether
 * one came back.
 */
public class AdTracker {

    public static void trackAdRequest(String source, String page, String mid) {
        Map<String, Object> params = new HashMap<>();
        params.put("mid", mid);
        EventLogger.getInstance().logEvent(page, "ad_request", "ad", source, params);
    }

    public static void trackAdRequest(String source, String page, String mid, boolean filled) {
        Map<String, Object> params = new HashMap<>();
        params.put("mid", mid);
        params.put("result", filled ? "fill" : "no_fill");
        EventLogger.getInstance().logEvent(page, "ad_result", "ad", source, params);
    }

    /**
     * The ad at an ad position (mid) was seen on the page.
     */
    public static void reportAdSeen(String source, String page, String mid) {
        Map<String, Object> params = new HashMap<>();
        params.put("mid", mid);
        EventLogger.getInstance().logEvent(page, "ad_show", "ad", source, params);
    }
}
