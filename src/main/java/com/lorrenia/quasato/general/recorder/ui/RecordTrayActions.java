package com.lorrenia.quasato.general.recorder.ui;

import android.view.View;

/**
 * What the recording screen's control-tray listener does by default for the latency controls:
 * the tray itself saves the latency the user sets, so by default nothing more is done.
 */
public final class RecordTrayActions {

    private RecordTrayActions() {
    }

    public static void applyLatency(SMControlTrayView.ControlTrayListener listener, int latency) {
    }

    public static void startLatencyTest(SMControlTrayView.ControlTrayListener listener) {
    }

    public static void finishLatencyAdjust(SMControlTrayView.ControlTrayListener listener) {
    }

    public static void showAutoLatency(SMControlTrayView.ControlTrayListener listener, View view) {
    }
}
