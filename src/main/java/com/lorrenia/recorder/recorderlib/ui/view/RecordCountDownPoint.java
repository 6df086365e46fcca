/*
 * A view that draws one white circle per remaining second in a row, each circle as tall as the
 * view. A tick Runnable removes one circle per second until none are left, then calls the
 * listener. startCountDown sets the count and starts the chain, and reset stops it without calling
 * the listener.
 */
package com.lorrenia.recorder.recorderlib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The row of dots above the first lyric line: one dot goes out each second until the line starts,
 * then the listener is told.
 */
public class RecordCountDownPoint extends View {

    public interface OnCountDownFinishListener {
        void onCountDownFinish();
    }

    private static final long SECOND = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCountDownFinishListener listener;
    private int points;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            points--;
            invalidate();
            if (points <= 0) {
                points = 0;
                if (listener != null) {
                    listener.onCountDownFinish();
                }
            } else {
                handler.postDelayed(this, SECOND);
            }
        }
    };

    public RecordCountDownPoint(Context context) {
        this(context, null);
    }

    public RecordCountDownPoint(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordCountDownPoint(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
    }

    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        this.listener = listener;
    }

    /** One dot for each whole second of the given time, going out one a second. */
    public void startCountDown(long durationMs) {
        handler.removeCallbacks(tick);
        // Only whole seconds become dots, so 3700 ms gives 3.
        points = (int) (durationMs / SECOND);
        invalidate();
        // Under one second there are no dots, so the listener is told at once and nothing is
        // scheduled.
        if (points <= 0) {
            if (listener != null) {
                listener.onCountDownFinish();
            }
            return;
        }
        // The first dot goes out after the leftover fraction plus one second, so the last dot goes
        // just as the time ends. For example, 3700 ms first waits 1700, then two more seconds, for
        // 3700 in all.
        handler.postDelayed(tick, durationMs - points * SECOND + SECOND);
    }

    public void reset() {
        handler.removeCallbacks(tick);
        points = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points <= 0) {
            return;
        }
        float radius = getHeight() / 2f;
        for (int i = 0; i < points; i++) {
            // Centres are three radii apart, which leaves a gap of one radius between dots. For
            // example, a height of 20 puts the centres at 10, 40 and 70.
            canvas.drawCircle(radius + i * radius * 3, radius, radius, paint);
        }
    }
}
