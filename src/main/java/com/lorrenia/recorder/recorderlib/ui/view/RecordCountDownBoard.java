/*
 * A centred TextView that shows the remaining whole seconds, driven by one tick Runnable on a
 * main-looper handler. run shows the board and schedules the first tick after the fractional part
 * of a second, so later ticks fall on whole seconds. Each tick subtracts its step and then either
 * reschedules itself a second later or hides the board and calls the listener. cancelCountDown
 * keeps remainingMs, which is the value resumeCountDown continues from.
 */
package com.lorrenia.recorder.recorderlib.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * The big seconds count shown before recording starts: it counts down the given time second by
 * second, then hides and tells its listener. It can be cancelled and resumed where it stopped.
 */
public class RecordCountDownBoard extends AppCompatTextView {

    public interface OnCountDownFinishListener {
        void onCountDownFinish();
    }

    private static final long SECOND = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCountDownFinishListener listener;
    private long remainingMs;
    private boolean counting;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Subtracts the step just waited. For 2500 ms, the first tick waits 500 and leaves
            // 2000, and each later tick waits 1000 and removes 1000.
            remainingMs -= nextStepMs();
            if (remainingMs <= 0) {
                counting = false;
                remainingMs = 0;
                setVisibility(GONE);
                if (listener != null) {
                    listener.onCountDownFinish();
                }
            } else {
                showRemaining();
                handler.postDelayed(this, SECOND);
            }
        }
    };

    public RecordCountDownBoard(Context context) {
        this(context, null);
    }

    public RecordCountDownBoard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordCountDownBoard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        this.listener = listener;
    }

    public void startCountDown(long durationMs) {
        // Removing any pending tick first stops a restart from running two chains at once.
        handler.removeCallbacks(tick);
        remainingMs = durationMs;
        run();
    }

    /** Goes on from where cancelCountDown stopped; does nothing when no count is left. */
    public void resumeCountDown() {
        if (remainingMs > 0 && !counting) {
            run();
        }
    }

    public void cancelCountDown() {
        counting = false;
        handler.removeCallbacks(tick);
        setVisibility(GONE);
    }

    private void run() {
        counting = true;
        setVisibility(VISIBLE);
        showRemaining();
        handler.postDelayed(tick, nextStepMs());
    }

    private long nextStepMs() {
        long part = remainingMs % SECOND;
        // When the remainder is a whole number of seconds, the step is a full second rather than
        // zero.
        return part == 0 ? SECOND : part;
    }

    private void showRemaining() {
        // Rounds up, so 2500 ms shows 3 and 1 ms shows 1.
        setText(String.valueOf((remainingMs + SECOND - 1) / SECOND));
    }
}
