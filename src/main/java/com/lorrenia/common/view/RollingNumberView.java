/*
 * Draws a single digit and animates it rolling upward, one step at a time, from a start digit to a
 * target. animateFromTo sets the current digit, the target and the step count. Each onDraw then
 * posts scrollRunnable while current differs from target. The runnable moves scrollOffset toward
 * -1, with step size eased by the interpolator across the whole run, and advances the digit when a
 * full height has scrolled. The canvas is shifted by scrollOffset times the view height, so the
 * current digit at mid-height slides up and the next digit, drawn one height lower, slides in.
 */
package com.lorrenia.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.LogUtils2;

/**
 * 滚动数字展示
 */

public class RollingNumberView extends View {

    public static final String TAG = RollingNumberView.class.getSimpleName();

    private Context context;

    private Typeface typeface;
    private Paint paint;

    private int currentNumber;
    private int targetNumber;
    private int nextNumber;

    /**
     * Total number of steps in the current animation (target minus start), used as the denominator
     * for the run's progress fraction.
     */
    private int rangeSize;

    private int textHeight;
    private int textSizePx;
    private int textColor;

    private float centerX;
    /**
     * Fraction of the view height already scrolled: 0 shows the current digit centred, and -1
     * means the next digit has reached the centre.
     */
    private float scrollOffset;

    /**
     * Scales every scroll step: a step is velocity × 0.01 × (1.1 − eased progress) of the view
     * height.
     */
    private int velocity;

    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    private Rect textBounds = new Rect();

    public RollingNumberView(Context context) {
        this(context, null);
    }

    public RollingNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollingNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        velocity = 15;
        textSizePx = (int) DensityUtils.spToPx(90);
        textColor = Color.BLACK;
        this.context = context;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSizePx);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(textColor);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        updateTextHeight();

    }

    public void setVelocity(int velocity) {
        this.velocity = velocity;
    }

    /**
     * The from digit must be 0–9, otherwise the posted task throws on the UI thread. rangeSize is
     * set after setTargetNumber's invalidate, but both run in the same task before any redraw, so
     * scrollRunnable never sees the old value.
     */
    public void animateFromTo(final int from, final int to, long delay) {

        postDelayed(new Runnable() {
            @Override
            public void run() {
                setFromNumber(from);
                setTargetNumber(to);
                rangeSize = to - from;
            }
        }, delay);
    }

    public void setTextSize(int textSize) {
        textSizePx = (int) DensityUtils.spToPx(textSize);
        paint.setTextSize(textSizePx);
        updateTextHeight();
        requestLayout();
        invalidate();
    }

    public void setTextFont(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            setTextFont(Typeface.createFromAsset(context.getAssets(), fileName));
        } else {
            throw new IllegalArgumentException("please check file name end with '.ttf' or '.otf'!!!");
        }
    }

    /**
     * To set the custom font
     *
     * @param typeface
     */
    public void setTextFont(Typeface typeface) {
        // On null the paint keeps its previous typeface and a RuntimeException is thrown.
        this.typeface = typeface;
        if (this.typeface != null) {
            paint.setTypeface(typeface);
            updateTextHeight();
            requestLayout();
            invalidate();
        } else {
            throw new RuntimeException("please check font!!!");
        }
    }

    public void setTextColor(int mTextColor) {
        this.textColor = mTextColor;
        paint.setColor(mTextColor);
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    private void updateTextHeight() {
        // Measures only the first character of the current digit, and the half-height is used to
        // drop the baseline so the glyph sits centred on the y passed to drawText.
        paint.getTextBounds(currentNumber + "", 0, 1, textBounds);
        textHeight = textBounds.height();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int widthSize = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Horizontal centre of the content width, used as x for the centre-aligned text.
        centerX = widthSize >>> 1;

    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                paint.getTextBounds("0", 0, 1, textBounds);
                result = textBounds.height();
                break;
            case MeasureSpec.EXACTLY:
                result = val;
                break;
        }
        // AT_MOST caps the glyph size at the parent's limit; EXACTLY already uses the given size.
        if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(result, val);
        }

        // The padding and the fixed 40dp are added on top even when the mode is EXACTLY, so the
        // final height can exceed the exact size requested.
        return result + getPaddingTop() + getPaddingBottom() + DensityUtils.dpToPx(40); // extra room for the translate y
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                paint.getTextBounds("0", 0, 1, textBounds);
                result = textBounds.width();
                break;
            case MeasureSpec.EXACTLY:
                result = val;
                break;

        }
        if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(result, val);
        }

        // As with height, padding and the 15px margin are added on top of the EXACTLY size as
        // well.
        return result + getPaddingLeft() + getPaddingRight() + 15;// extra width margin
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentNumber != targetNumber) {
            // Each frame posts one step, and the step's invalidate triggers the next frame, so the
            // animation continues until current equals target and then stops by itself.
            postDelayed(scrollRunnable, 0);
        }
        LogUtils2.debug(TAG, "onDraw: curr=" + currentNumber + " target=" + targetNumber + " offset=" + scrollOffset);
        // The offset is negative while rolling, so the canvas shifts up by that fraction of the
        // view height.
        canvas.translate(0, scrollOffset * getMeasuredHeight());
        drawCurrent(canvas);
        drawNext(canvas);
    }

    private void setFromNumber(int number) {
        if (number >= 0 && number <= 9) {
            setCurrentNumber(number);
            scrollOffset = 0f;
            invalidate();
        } else {
            throw new RuntimeException("invalidate number , should in 0-9");
        }
    }

    private void setCurrentNumber(int number) {
        if (number == -1) {
            number = 9;
        }
        if (number == 10) {
            number = 0;
        }
        this.currentNumber = number;
        // 9 rolls over to 0, and the -1/10 cases above keep the digit within 0–9 when stepping.
        this.nextNumber = number + 1 == 10 ? 0 : (number + 1);
    }

    private void drawNext(Canvas canvas) {
        // 1.5 heights down puts the next digit exactly one view height below the current one, so
        // it reaches the centre when the offset hits -1.
        float y = (float) (getMeasuredHeight() * 1.5);
        canvas.drawText(nextNumber + "", centerX, textHeight/2 + y, paint);
    }

    private void drawCurrent(Canvas canvas) {
        int y = getMeasuredHeight() / 2;
        canvas.drawText(currentNumber + "", centerX, textHeight / 2 + y, paint);
    }

    public void setTargetNumber(int nextNum) {
        this.targetNumber = nextNum;
        invalidate();
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Progress of the whole run from 0 to 1. For animateFromTo(2, 5), rangeSize is 3, so
            // at digit 2 x = 1 − 3/3 = 0, and at digit 4 x = 1 − 1/3 ≈ 0.67.
            float x = (float) (1 - (targetNumber - currentNumber) * 1.0 / rangeSize);
            // With velocity 15 and the default interpolator, x = 0 gives a step of 0.15 × 1.1 =
            // 0.165 heights, and x ≈ 0.67 (eased to 0.75) gives 0.15 × 0.35 = 0.0525. The step
            // slows toward the end, and the 0.1 keeps it above zero.
            scrollOffset -= velocity * 0.01f * (1 - interpolator.getInterpolation(x) + 0.1);
            invalidate();

            // Once a full height has scrolled, the offset resets and the digit advances, so the
            // next digit is now drawn at the centre with no visible jump.
            if (scrollOffset <= -1f) {
                scrollOffset = 0;
                setCurrentNumber(currentNumber + 1);
            }

        }
    };


}
