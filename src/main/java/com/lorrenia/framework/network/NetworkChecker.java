package com.lorrenia.framework.network;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.NetworkUtils;

/**
 * The app's view of its network: its type, and how many requests it should carry at once (the
 * limit NetworkThrottler computes from the network type, recent retries and round trips).
 */
public class NetworkChecker {

    private static NetworkChecker instance;

    private NetworkThrottler throttler;

    public static synchronized NetworkChecker getInstance() {
        if (instance == null) {
            instance = new NetworkChecker();
        }
        return instance;
    }

    public synchronized NetworkThrottler getThrottler() {
        if (throttler == null) {
            throttler = new NetworkThrottler(App.INSTANCE);
        }
        return throttler;
    }

    /**
     * 0 (no connection) to 10 (good).
     */
    public long getNetworkLevel() {
        return getThrottler().computeLimit();
    }

    /**
     * "Wifi", "2G", "3G", "4G" or "NoConnection".
     */
    public String getNetworkState() {
        return NetworkUtils.getNetworkType(App.INSTANCE);
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(App.INSTANCE);
    }
}
