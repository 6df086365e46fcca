/*
 * Stand-in for com.google.firebase.perf.FirebasePerformance (firebase-perf, not served by Maven Central): the switch
 * for collecting performance traces. Nothing is collected here; the switch is only kept.
 */
package com.google.firebase.perf;

public class FirebasePerformance {

    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    private boolean collectionEnabled = true;

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public void setPerformanceCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public boolean isPerformanceCollectionEnabled() {
        return collectionEnabled;
    }
}
