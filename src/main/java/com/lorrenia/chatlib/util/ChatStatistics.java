/*
 * Reports chat errors and timings through AppRouter.reportErrorDetails with fixed numeric codes.
 * markStart and reportDuration share one static start time: the first markStart records it,
 * reportDuration sends the elapsed milliseconds and clears it, and reportStatus maps connection
 * statuses to codes.
 */
package com.lorrenia.chatlib.util;

import io.rong.imlib.RongIMClient;
import com.lorrenia.framework.recorder.AppRouter;

public class ChatStatistics {

    private static long startTime;

    public static void reportError(RongIMClient.ErrorCode errorCode) {
        if (errorCode != null) {
            AppRouter.reportErrorDetails(String.valueOf(109002001), String.valueOf(errorCode.getValue()), "");
        }
    }

    public static void markStart() {
        // Later calls keep the earliest start until reportDuration clears it.
        if (startTime <= 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public static void reportDuration() {
        if (startTime > 0) {
            // Math.random() is above 0.9 for roughly one call in ten, so only about a tenth of
            // durations are sent; the start is cleared either way.
            if (Math.random() > 0.9f) {
                AppRouter.reportErrorDetails(String.valueOf(109001006), String.valueOf(System.currentTimeMillis() - startTime), "");

            }
            startTime = 0;
        }
    }

    public static void reportStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        // status must not be null, since switching on a null enum throws NullPointerException; any
        // status not listed falls to the default code.
        switch (status) {
            case CONNECTED:
            case DISCONNECTED:
            case CONNECTING:
                return;
            case NETWORK_UNAVAILABLE:
                if (Math.random() > 0.9f) {
                    AppRouter.reportErrorDetails(String.valueOf(109001001), "", "");
                }
                return;
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                AppRouter.reportErrorDetails(String.valueOf(109001002), "", "");
                return;
            case TOKEN_INCORRECT:
                AppRouter.reportErrorDetails(String.valueOf(109001003), "", "");
                return;
            case SERVER_INVALID:
                AppRouter.reportErrorDetails(String.valueOf(109001004), "", "");
                return;
            default: {
                AppRouter.reportErrorDetails(String.valueOf(109001005), "", "");
                return;
            }
        }
    }
}
