package com.lorrenia.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lorrenia.common.R;

/**
 * The bouncing bars shown on the song that is playing. {@link #start()} sets them moving,
 * {@link #pause()} holds them where they are and {@link #stop()} lays them down.
 */
public class MusicWaveBar extends View {

    private static final int BAR_COUNT = 4;
    /** Where each bar starts in the wave, so they move out of step. */
    private static final float[] PHASES = {0f, 0.5f, 0.25f, 0.75f};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float progress;

    public MusicWaveBar(Context context) {
        this(context, null);
    }

    public MusicWaveBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicWaveBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ContextCompat.getColor(context, R.color.common_button_main));
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void start() {
        if (animator.isPaused()) {
            animator.resume();
        } else if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void pause() {
        if (animator.isStarted()) {
            animator.pause();
        }
    }

    public void stop() {
        animator.cancel();
        progress = 0f;
        invalidate();
    }

    /** @see #start() */
    public void startWave() {
        start();
    }

    /** @see #pause() */
    public void pauseWave() {
        pause();
    }

    /** @see #stop() */
    public void stopWave() {
        stop();
    }

    /** Takes over where another bar's wave is, so a moved highlight keeps its rhythm. */
    public void syncWave(MusicWaveBar other) {
        if (other == null) {
            return;
        }
        progress = other.progress;
        if (other.animator.isStarted()) {
            start();
            animator.setCurrentFraction(progress);
            if (other.animator.isPaused()) {
                animator.pause();
            }
        }
        invalidate();
    }

    public boolean isRunning() {
        return animator.isStarted() && !animator.isPaused();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float slot = width / (float) BAR_COUNT;
        float barWidth = slot * 0.6f;
        for (int i = 0; i < BAR_COUNT; i++) {
            // A resting bar is a fifth of the height; a moving one rises and falls as a triangle.
            float t = (progress + PHASES[i]) % 1f;
            float level = animator.isStarted() ? 0.2f + 0.8f * (t < 0.5f ? t * 2f : (1f - t) * 2f) : 0.2f;
            float left = getPaddingLeft() + i * slot + (slot - barWidth) / 2f;
            float bottom = getPaddingTop() + height;
            canvas.drawRect(left, bottom - height * level, left + barWidth, bottom, paint);
        }
    }
}
