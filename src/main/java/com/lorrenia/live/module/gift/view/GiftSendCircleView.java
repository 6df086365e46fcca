/*
 * Runs the combo button. start shows the button, tells the callback, and starts a 3-second
 * run-down from max to 0. Each tap during a run sends again through the callback and restarts the
 * run-down from max. When a run-down reaches 0, the callback hears onTimeout, and stop then hides
 * the button and tells the finish listener. The running flag is state shared by the click handler,
 * the animator and stop, and it keeps each of these steps from firing outside an active combo.
 */
package com.lorrenia.live.module.gift.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The combo button shown after a gift is sent: a ring that runs down from max; each tap sends the
 * gift again and fills the ring up; when the ring runs out the combo times out and the button
 * hides.
 */
public class GiftSendCircleView extends View {
    public static final int MAX_PROGRESS = 100;
    /**
     * Each run-down lasts this long whatever max is.
     */
    private static final long RUN_DOWN_MS = 3000;

    public interface OnFinishListener {
        void onFinish();
    }

    public interface Callback {
        void onStart();

        void onTimeout();

        void onComboSend();
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * This is the start value of every run-down and the divisor of the drawn sweep.
     */
    private int max = MAX_PROGRESS;
    private int progress;
    /**
     * True from start until stop; while it is false, taps and a run-down reaching 0 do nothing.
     */
    private boolean running;
    private ValueAnimator animator;
    private OnFinishListener finishListener;
    private Callback callback;

    public GiftSendCircleView(Context context) {
        this(context, null);
    }

    public GiftSendCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftSendCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6f);
        ringPaint.setColor(Color.parseColor("#FFFDDB55"));
        fillPaint.setColor(Color.parseColor("#FFFF5079"));
        // Hidden until start is called.
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (running) {
                    if (callback != null) {
                        callback.onComboSend();
                    }
                    // stop() may have run inside the callback
                    if (running) {
                        runDown();
                    }
                }
            }
        });
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setListern(OnFinishListener listener) {
        this.finishListener = listener;
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        // The flag is set before onStart, so the callback already sees isRunning true. Calling
        // start again restarts the run-down without a finish notice.
        running = true;
        setVisibility(VISIBLE);
        if (callback != null) {
            callback.onStart();
        }
        runDown();
    }

    private void runDown() {
        // The previous animator is stopped and stripped of its listener, so an older run-down can
        // neither move progress nor fire a timeout.
        cancelAnimator();
        // The count falls evenly to 0. With max 100, progress drops about one step every 30 ms.
        animator = ValueAnimator.ofInt(max, 0);
        animator.setDuration(RUN_DOWN_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Integer) animation.getAnimatedValue();
                invalidate();
                // The last frame brings progress to 0. onTimeout runs before stop, so the callback
                // still sees the combo running, and onFinish follows.
                if (progress == 0 && running) {
                    if (callback != null) {
                        callback.onTimeout();
                    }
                    stop();
                }
            }
        });
        animator.start();
    }

    /** Ends the combo and hides the button; the finish listener is told. */
    public void stop() {
        // Only a stop that ends a running combo notifies, so repeated calls hide the button but
        // call onFinish once.
        boolean wasRunning = running;
        running = false;
        cancelAnimator();
        setVisibility(GONE);
        if (wasRunning && finishListener != null) {
            finishListener.onFinish();
        }
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the animator is cancelled; the running flag and the listeners stay as they are.
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by the stroke width so the ring's stroke stays inside the view.
        float inset = ringPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, fillPaint);
        // The sweep starts at 12 o'clock and goes clockwise by 360 × progress / max degrees;
        // progress 50 of 100 draws 180 degrees. Math.max keeps a max of 0 from making the sweep
        // NaN or infinite.
        canvas.drawArc(bounds, -90f, 360f * progress / Math.max(1, max), false, ringPaint);
    }
}
