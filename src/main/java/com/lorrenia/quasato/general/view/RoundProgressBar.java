/*
 * Keeps an integer progress within 0 to 100 and draws it as a track ring with an arc from the top
 * and the percent in the middle. setProgressSmooth either jumps to the target or, for an increase,
 * animates there over 300 ms; both paths go through setProgressInternal, which skips unchanged
 * values, redraws and tells the listener. A running animation is cancelled on each new target and
 * on detach, so at most one animator drives the value.
 */
package com.lorrenia.quasato.general.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress bar (a download in a dialog): a ring filled clockwise from the top, with the
 * percent in its middle. The listener hears each change and the moment it is full.
 */
public class RoundProgressBar extends View {

    public interface ProgressListener {
        void onProgressChanged(int progress, int max);

        void onComplete();
    }

    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ProgressListener listener;
    private ValueAnimator animator;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke and text sizes are in dp scaled by the density: at density 2 the stroke is 8 px
        // and the text 28 px.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF3B5C"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public void setRoundProgressBarListener(ProgressListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Moves to the progress (0 to 100), running up to it when animate is true.
     */
    public void setProgressSmooth(int target, boolean animate) {
        // Out-of-range targets are clamped: 130 becomes 100 and -5 becomes 0.
        target = Math.max(0, Math.min(MAX, target));
        if (animator != null) {
            // Cancelled first so an older animation cannot keep writing its values over the new
            // target.
            animator.cancel();
        }
        // Decreases and equal values are never animated: going from 80 to 40 with animate true
        // sets 40 at once.
        if (!animate || target <= progress) {
            setProgressInternal(target);
            return;
        }
        animator = ValueAnimator.ofInt(progress, target);
        animator.setDuration(300);
        // Each animation frame goes through setProgressInternal, so the listener hears the values
        // in between, such as 41, 42 and so on up to the target.
        animator.addUpdateListener(a -> setProgressInternal((Integer) a.getAnimatedValue()));
        animator.start();
    }

    private void setProgressInternal(int value) {
        // Frames or calls that repeat the current value make no redraw and no callback, which also
        // keeps onComplete from firing twice in a row at 100.
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(progress, MAX);
            // onComplete fires each time the value changes to 100; after a drop below 100 and a
            // return to it, it fires again.
            if (progress == MAX) {
                listener.onComplete();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // The oval is inset by the stroke width so the ring's stroke is not cut off at the view's
        // edges.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Starts at -90 degrees, the top, and sweeps clockwise: progress 25 gives 90 degrees, a
        // quarter of the ring.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
        // ascent is negative and descent positive, so taking half their sum off the centre puts
        // the text's middle on the view's middle.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", getWidth() / 2f, y, textPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so it no longer updates a view that has left the window.
        if (animator != null) {
            animator.cancel();
        }
    }
}
