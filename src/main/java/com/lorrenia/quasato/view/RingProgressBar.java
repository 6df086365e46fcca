/*
 * Draws a circular progress ring: a full background circle with a progress arc on top, starting at
 * twelve o'clock and running clockwise for 0 to 100 percent. Progress can jump at once or move one
 * percent per frame toward a target. The step is taken in onDraw and drives itself by posting a
 * delayed invalidate until the shown value reaches the target.
 */
package com.lorrenia.quasato.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class RingProgressBar extends View {

    private static final int DEFAULT_BG_COLOR = Color.parseColor("#99989898"); // 默认背景色
    private static final int DEFAULT_PROGRESS_COLOR = Color.parseColor("#FF8C32F2"); // 默认进度颜色

    /**
     * Stroke width in pixels; init sets 2dp.
     */
    private float ringBorderWidth = 0; // 边框宽度

    private Paint paint = new Paint();
    private RectF ringRect = new RectF();

    private int progress = 0;
    private int targetProgress = 0;

    private int bgColor = DEFAULT_BG_COLOR; // 背景色
    private int progressColor = DEFAULT_PROGRESS_COLOR; // 进度颜色
    private int smoothIntervalMilli = 30;

    /**
     * A single shared instance, so removeCallbacks can cancel a redraw that is still pending
     * before a new one is posted.
     */
    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public RingProgressBar(Context context) {
        super(context);
        init();
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setRingBorderWidthDip(2f);
    }

    private void updatePaint() {
        paint.setStrokeWidth(ringBorderWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制背景圆环
        paint.setColor(bgColor);
        // -90 degrees is the top of the circle. The progress sweep scales 0 to 100 onto 0 to 360
        // degrees; for example, 25 gives a 90 degree arc.
        canvas.drawArc(ringRect, -90, 360, false, paint);
        // 绘制进度
        paint.setColor(progressColor);
        canvas.drawArc(ringRect, -90, 360 * (progress / 100f), false, paint);
        // 增长进度
        stepProgress();
    }


    public void setRingBorderWidthDip(float ringBorderWidthDip) {
        float w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ringBorderWidthDip, getResources().getDisplayMetrics());
        setRingBorderWidth(w);
    }

    public void setRingBorderWidth(float ringBorderWidth) {
        this.ringBorderWidth = ringBorderWidth;
        updatePaint();
        // Before layout the measured size is 0, so the rect is degenerate until onSizeChanged
        // supplies the real size.
        updateRingRect(getMeasuredWidth(), getMeasuredHeight());
        invalidate();
    }

    public void setSmoothIntervalMilli(int smoothIntervalMilli) {
        this.smoothIntervalMilli = smoothIntervalMilli;
    }

    public void setProgress(int progress) {
        setProgressWithAnimation(progress, true);
    }

    public void setProgressWithAnimation(int progress, boolean smooth) {
        // clip
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }

        Runnable refreshTask = invalidateTask;
        // Ends of the range, and non-smooth calls, skip the animation. Any pending step is
        // cancelled and the value is set at once.
        if (!smooth || progress == 100 || progress == 0) {
            this.removeCallbacks(refreshTask);// 移除刷新任务
            this.progress = progress;
            targetProgress = progress;
        } else {
            // In the smooth case only the target changes; onDraw then walks progress toward it.
            targetProgress = progress;
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Moves one percent per draw and posts the next redraw after smoothIntervalMilli. Going from
     * 20 to 50 with the default 30 ms takes 30 steps, about 900 ms. Posting stops once progress
     * equals the target.
     */
    private void stepProgress() {
        Runnable refreshTask = invalidateTask;

        if (targetProgress != progress) {
            if (targetProgress > progress) {
                ++progress;
            } else if (targetProgress < progress) {
                --progress;
            }

            this.removeCallbacks(refreshTask);// 移除刷新任务
            this.postDelayed(refreshTask, smoothIntervalMilli);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateRingRect(w, h);
    }

    private void updateRingRect(int w, int h) {
        // The stroke is centred on the path, so insetting by half the width keeps the whole ring
        // inside the view. A 6px stroke gives a 3px inset.
        float halfBorderW = ringBorderWidth / 2;
        ringRect.set(halfBorderW, halfBorderW, w - halfBorderW, h - halfBorderW);
    }

}
