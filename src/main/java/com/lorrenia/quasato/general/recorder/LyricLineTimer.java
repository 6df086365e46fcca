package com.lorrenia.quasato.general.recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Ticks on the main thread while started, telling its callback the time it has reached: the start
 * time given to {@link #start(long)} plus the time elapsed since. The recording screen moves its
 * lyrics and progress on each tick; stop() ends the ticks.
 */
public class LyricLineTimer {

    private static final long TICK_MS = 40L;

    public interface Callback {
        void onTick(Long lineStartTime);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private long startTimeMs;
    private long startedAt;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (callback != null) {
                callback.onTick(startTimeMs + (SystemClock.uptimeMillis() - startedAt));
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Starts (or restarts) ticking from the given time, in milliseconds.
     */
    public void start(long timeMs) {
        handler.removeCallbacks(tick);
        startTimeMs = timeMs;
        startedAt = SystemClock.uptimeMillis();
        running = true;
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }
}
