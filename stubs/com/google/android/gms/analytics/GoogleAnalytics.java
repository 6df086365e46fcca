/*
 * Stand-in for Google Universal Analytics (com.google.android.gms.analytics, play-services-analytics; its -impl is not
 * served). Hits are kept on the device in the trackers' queues and dispatching drops them: nothing leaves the app.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final List<Tracker> trackers = new ArrayList<>();
    private int localDispatchPeriod = 1800;
    private boolean advertisingIdCollection;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setLocalDispatchPeriod(int seconds) {
        localDispatchPeriod = seconds;
    }

    public int getLocalDispatchPeriod() {
        return localDispatchPeriod;
    }

    /**
     * A tracker configured by an XML resource (tracking id, session timeout...).
     */
    public synchronized Tracker newTracker(int configResId) {
        Tracker tracker = new Tracker();
        trackers.add(tracker);
        return tracker;
    }

    /**
     * Sends the queued hits; with no service to send them to, the queues are emptied.
     */
    public synchronized void dispatchLocalHits() {
        for (Tracker tracker : trackers) {
            tracker.clearHits();
        }
    }
}
