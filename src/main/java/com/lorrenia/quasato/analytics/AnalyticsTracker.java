/*
 * Wraps one Google Analytics Tracker for the app. The lazily created singleton turns on
 * advertising-id collection, sets a 120-second local dispatch period, builds the tracker from an
 * XML resource, and attaches a hashed user id. setUserId can be called again later to update the
 * id. The five-argument logEvent builds and sends event hits; the four-argument overload forwards
 * to it without a label.
 */
package com.lorrenia.quasato.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorrenia.framework.utils.Md5Util;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.user.UserManager2;

import java.util.Map;
import java.util.Set;

public class AnalyticsTracker {
    private static final String TAG = AnalyticsTracker.class.getSimpleName();

    private Tracker tracker;
    private static AnalyticsTracker instance;

    /**
     * Double-checked creation; only the first caller's context is used, and later contexts are
     * ignored.
     */
    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker(context);
                }
            }
        }
        return instance;
    }

    private AnalyticsTracker(Context context) {
        // The application context is used so the singleton does not hold on to an activity.
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context.getApplicationContext());
        analytics.enableAdvertisingIdCollection(true);

        // Hits are batched locally and dispatched every 120 seconds.
        analytics.setLocalDispatchPeriod(120);
        tracker = analytics.newTracker(R.xml.app_tracker);
        setUserId();
    }


    public void setUserId() {
        try {
            // Anonymous users get no uid; an empty or null stored id is also skipped.
            if (UserManager2.INSTANCE.isNonAnonymous()) {
                String uid = QuasaToApplication.getAppComponent().getAppPreferences().getUserId();
                if (uid != null && !uid.isEmpty() && tracker != null) {
                    Md5Util md5 = new Md5Util();
                    // Only the hashed user id is sent to the tracker
                    tracker.set("&uid", md5.encode(uid));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends one event hit. A negative value such as -1 omits the value, and a null or empty label
     * omits the label. Each map entry becomes a custom dimension keyed by its integer index.
     */
    public void logEvent(String category, String action, String label, long value, Map<Integer, String> dimension) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(action);
        if (value >= 0L) {
            builder.setValue(value);
        }
        if (!TextUtils.isEmpty(label)) {
            builder.setLabel(label);
        }
        if (dimension != null && dimension.size() > 0) {
            Set<Map.Entry<Integer, String>> set = dimension.entrySet();
            for (Map.Entry<Integer, String> entry : set) {
                builder.setCustomDimension(entry.getKey().intValue(), entry.getValue());
            }
        }
        tracker.send(builder.build());
    }


    @Deprecated
    public void logEvent(String category, String action, Map<String, String> param) {
    }


    public void logEvent(String category, String action, long value, Map<Integer, String> dimension) {
        // Passing a null label means no label is set on the hit.
        logEvent(category, action, null, value, dimension);
    }

    public void logEvent(String category, String action) {
    }

    public void logEvent(String category, String action, String label) {
    }

    public void logEvent(String category, String action, long value) {
    }

    public void logEvent(String category, String action, String label, long value) {
    }


}
