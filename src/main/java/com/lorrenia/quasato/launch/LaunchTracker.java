package com.lorrenia.quasato.launch;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.state.StateManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the launch of the app once per process, when the splash first shows, with whether it was a
 * cold start.
 */
public final class LaunchTracker {
    private static boolean tracked;

    private LaunchTracker() {
    }

    public static synchronized void track() {
        if (tracked) {
            return;
        }
        tracked = true;
        Map<String, Object> params = new HashMap<>();
        params.put("cold_boot", StateManager.getInstance().isColdBoot());
        EventLogger.getInstance().trackLoad("splash", "launch", null, params);
    }
}
