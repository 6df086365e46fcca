/*
 * Draws a Layout handed in through setTextLayout, which asks for a new measure and a redraw.
 * onMeasure sizes the view to that layout plus padding, and onDraw paints it shifted by the
 * padding. onTouchEvent uses findSpan to map a touch to a ClickableSpan. It remembers the span
 * touched on down and clicks it on up only if the same span is still under the finger. Every touch
 * that began off a span goes to View's own handling.
 */
package com.lorrenia.quasato.general.view.hashtag;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a post's text from a Layout built ahead of time (off the main thread, with its tags
 * parsed), so a feed card doesn't lay its text out again while scrolling. A tap on a tag clicks the
 * tag; any other tap is the view's own click.
 */
public class TrendTextView extends View {

    /**
     * With no layout, nothing is drawn and the view measures to its padding alone.
     */
    private Layout textLayout;
    /**
     * The span touched on the current down, or null when the gesture began off the spans.
     */
    private ClickableSpan touchedSpan;

    public TrendTextView(Context context) {
        super(context);
    }

    public TrendTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrendTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextLayout(Layout layout) {
        textLayout = layout;
        // A new layout can change the view's height, so it is measured again as well as redrawn.
        requestLayout();
        invalidate();
    }

    public Layout getTextLayout() {
        return textLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an exact width the given size is kept. Otherwise the width is the layout's width
        // plus padding, capped under AT_MOST; e.g. layout 300, padding 10 + 10, AT_MOST 280 gives
        // 280.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && textLayout != null) {
            int wanted = textLayout.getWidth() + getPaddingLeft() + getPaddingRight();
            width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(width, wanted) : wanted;
        }
        // The height is always the layout's height plus padding, settled against the parent's
        // limit by resolveSize.
        int height = getPaddingTop() + getPaddingBottom() + (textLayout != null ? textLayout.getHeight() : 0);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textLayout != null) {
            canvas.save();
            // Moves the canvas to the padded corner so the layout draws inside the padding, and
            // restore undoes the move.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            textLayout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ClickableSpan span = findSpan(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down off the spans stores null, clearing any span left from an earlier
                // gesture.
                touchedSpan = span;
                if (span != null) {
                    // Returning true claims the gesture, so the later moves and the up come back
                    // here.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchedSpan != null) {
                    ClickableSpan clicked = touchedSpan;
                    touchedSpan = null;
                    // The click fires only if the finger lifts on the same span it went down on.
                    // Dragging from one tag to another clicks neither but still consumes the up.
                    if (clicked == span) {
                        clicked.onClick(this);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel forgets the span, so a later up can't click it.
                touchedSpan = null;
                break;
            default:
                // Moves during a tag touch are consumed and kept from View's own handling.
                if (touchedSpan != null) {
                    return true;
                }
                break;
        }
        // Touches that began off a span reach View.onTouchEvent, which performs the view's own
        // click.
        return super.onTouchEvent(event);
    }

    private ClickableSpan findSpan(MotionEvent event) {
        // Only Spanned text can carry ClickableSpans.
        if (textLayout == null || !(textLayout.getText() instanceof Spanned)) {
            return null;
        }
        int x = (int) event.getX() - getPaddingLeft();
        int y = (int) event.getY() - getPaddingTop();
        // getLineForVertical clamps out-of-range y to the first or last line, so touches above or
        // below the text are rejected here first.
        if (y < 0 || y > textLayout.getHeight()) {
            return null;
        }
        int line = textLayout.getLineForVertical(y);
        if (x < textLayout.getLineLeft(line) || x > textLayout.getLineRight(line)) {
            return null;
        }
        int offset = textLayout.getOffsetForHorizontal(line, x);
        // When several spans cover the offset, the first one returned wins.
        ClickableSpan[] spans = ((Spanned) textLayout.getText()).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
