/*
 * Draws a list of letters as equal-height rows and turns touches into the row under the finger.
 * onMeasure sizes the view from the row count, and onDraw paints each row as text or as an icon.
 * onTouchEvent keeps the chosen index, tells the listener when it changes and when the touch
 * starts and ends, and redraws so the chosen row shows in red. setLetters clears the choice and
 * asks for a new layout, because the height depends on the count.
 */
package com.lorrenia.quasato.view.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A column of letters, one row each; touching or dragging over it reports the letter under the
 * finger. A letter with an icon set is drawn as that icon.
 */
public class QuickSideBarView extends View {

    private QuickSideBarTouchListener listener;
    private List<String> letters = new ArrayList<>();
    private Map<String, Integer> letterIcons = new HashMap<>();
    /**
     * Index of the highlighted row, or -1 while no touch is on the bar.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Height of one row, 16dp in pixels. Measuring, drawing and touch mapping all use it.
     */
    private float itemHeight;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
    }

    public void setOnQuickSideBarTouchListener(QuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    public void setLetters(List<String> letters) {
        this.letters = letters == null ? new ArrayList<String>() : letters;
        choose = -1;
        requestLayout();
        invalidate();
    }

    public List<String> getLetters() {
        return letters;
    }

    /**
     * Letters drawn as the drawable of the given resource id instead of as text.
     */
    public void setLetterIcons(Map<String, Integer> icons) {
        letterIcons = icons == null ? new HashMap<String, Integer>() : icons;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 27 letters in 16dp rows want 432dp plus vertical padding. An AT_MOST limit can
        // shrink this, while an exact height from the parent is kept as given.
        int wanted = (int) (itemHeight * letters.size()) + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), resolveSize(wanted, heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        float centerX = getWidth() / 2f;
        for (int i = 0; i < letters.size(); i++) {
            String letter = letters.get(i);
            Integer icon = letterIcons.get(letter);
            float rowTop = top + i * itemHeight;
            if (icon != null) {
                Drawable drawable = getResources().getDrawable(icon);
                // Icons are drawn in a square one row high, centred across the bar.
                int half = (int) (itemHeight / 2);
                drawable.setBounds((int) centerX - half, (int) rowTop, (int) centerX + half, (int) (rowTop + itemHeight));
                drawable.draw(canvas);
            } else {
                paint.setColor(i == choose ? Color.RED : Color.GRAY);
                float baseline = rowTop + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
                canvas.drawText(letter, centerX, baseline, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on an empty bar lets the gesture go to other views, and no later events
        // of that gesture arrive here.
        if (letters.isEmpty()) {
            return false;
        }
        float y = event.getY();
        // The cast truncates toward zero, so a y less than one row above the first row also gives
        // index 0. Values past the last row are rejected below.
        int index = (int) ((y - getPaddingTop()) / itemHeight);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (listener != null) {
                    listener.onLetterTouching(false);
                }
                invalidate();
                return true;
            default:
                // The listener hears only when the row changes, not on every move. The y passed is
                // the row's centre, so index 2 with 48-pixel rows gives paddingTop plus 120.
                if (index >= 0 && index < letters.size() && index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onLetterChanged(letters.get(index), index, getPaddingTop() + (index + 0.5f) * itemHeight);
                    }
                    invalidate();
                }
                // On the first touch, the letter is reported before the start of the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                    listener.onLetterTouching(true);
                }
                return true;
        }
    }
}
