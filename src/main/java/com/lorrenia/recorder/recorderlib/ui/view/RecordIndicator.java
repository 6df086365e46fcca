/*
 * Draws a red filled circle and fades it in and out on request: startBlink shows the view and runs
 * one shared alpha animation, and stopBlink cancels it and hides the view while keeping its layout
 * space.
 */
package com.lorrenia.recorder.recorderlib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The red dot that blinks while a take is being recorded.
 */
public class RecordIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Animation blink;

    public RecordIndicator(Context context) {
        this(context, null);
    }

    public RecordIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle fits the shorter side, so a 40x20 view gets radius 10, centred at (20, 10).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }

    public void startBlink() {
        setVisibility(VISIBLE);
        // Built once and then reused; 500 ms per fade with REVERSE repeats gives a full out-and-in
        // cycle of one second that runs until stopped.
        if (blink == null) {
            blink = new AlphaAnimation(1f, 0f);
            blink.setDuration(500);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
        }
        startAnimation(blink);
    }

    public void stopBlink() {
        clearAnimation();
        setVisibility(INVISIBLE);
    }
}
