package com.lorrenia.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A number whose digits roll up like a counter, one {@link RollingNumberView} a digit. Text
 * colours are colour resource ids, given to the digits from the left and repeating the last one.
 */
public class MultiScrollNumView extends LinearLayout {

    private final List<RollingNumberView> digits = new ArrayList<>();
    private int textSize = 40;
    private int scrollVelocity = 15;
    private int[] textColors = new int[]{android.R.color.black};
    private Typeface textFont;
    private Interpolator interpolator = new LinearInterpolator();

    public MultiScrollNumView(Context context) {
        this(context, null);
    }

    public MultiScrollNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiScrollNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Shows {@code number}; with {@code animate} its digits roll up from 0. */
    public void setNumber(long number, boolean animate) {
        if (animate) {
            setNumber(0, number);
        } else {
            setNumber(number, number);
        }
    }

    /** Rolls each digit from the digit of {@code from} to that of {@code to}. */
    public void setNumber(long from, long to) {
        String target = String.valueOf(Math.max(0, to));
        String start = String.valueOf(Math.max(0, Math.min(from, to)));
        // The start is aligned to the right of the target, missing digits start at 0.
        while (start.length() < target.length()) {
            start = "0" + start;
        }
        removeAllViews();
        digits.clear();
        for (int i = 0; i < target.length(); i++) {
            RollingNumberView digit = new RollingNumberView(getContext());
            digit.setTextSize(textSize);
            digit.setVelocity(scrollVelocity);
            digit.setInterpolator(interpolator);
            if (textFont != null) {
                digit.setTextFont(textFont);
            }
            digit.setTextColor(ContextCompat.getColor(getContext(), textColors[Math.min(i, textColors.length - 1)]));
            int toDigit = target.charAt(i) - '0';
            int fromDigit = start.charAt(i) - '0';
            // The digits only count up: one that would have to roll down starts from 0.
            if (fromDigit > toDigit) {
                fromDigit = 0;
            }
            digit.animateFromTo(fromDigit, toDigit, i * 10L);
            digits.add(digit);
            addView(digit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** @see #setNumber(long, long) */
    public void startScroll(long from, long to) {
        setNumber(from, to);
    }

    public int getTextSize() {
        return textSize;
    }

    /** In sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        for (RollingNumberView digit : digits) {
            digit.setTextSize(textSize);
        }
    }

    public int getScrollVelocity() {
        return scrollVelocity;
    }

    public void setScrollVelocity(int velocity) {
        this.scrollVelocity = velocity;
        for (RollingNumberView digit : digits) {
            digit.setVelocity(velocity);
        }
    }

    public int[] getTextColors() {
        return textColors;
    }

    /** Colour resource ids; an empty list keeps the current ones. */
    public void setTextColors(int... colorResIds) {
        if (colorResIds == null || colorResIds.length == 0) {
            return;
        }
        this.textColors = colorResIds;
        for (int i = 0; i < digits.size(); i++) {
            digits.get(i).setTextColor(ContextCompat.getColor(getContext(), textColors[Math.min(i, textColors.length - 1)]));
        }
    }

    public Typeface getTextFont() {
        return textFont;
    }

    public void setTextFont(Typeface typeface) {
        this.textFont = typeface;
        for (RollingNumberView digit : digits) {
            digit.setTextFont(typeface);
        }
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        for (RollingNumberView digit : digits) {
            digit.setInterpolator(interpolator);
        }
    }
}
