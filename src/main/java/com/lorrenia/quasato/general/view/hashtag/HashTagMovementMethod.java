/*
 * Maps each touch to the ClickableSpan under it through findSpan and turns down, move and up into
 * a press, an unpress and a click. Returning false lets the TextView handle the touch itself. Only
 * a SelectableColorSpan can show as pressed, through setPressed, which also redraws the widget.
 * One instance comes from getInstance, so every widget that uses it shares the same pressedSpan.
 */
package com.lorrenia.quasato.general.view.hashtag;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Makes the tags of a text (hashtags, @users, topics, links) tappable. The tag under the finger is
 * shown pressed while touched, and is clicked when the finger lifts on it; a touch outside any tag
 * is left to the view, so the text itself stays clickable.
 */
public class HashTagMovementMethod extends LinkMovementMethod {

    private static HashTagMovementMethod instance;

    /**
     * The span now shown pressed, or null when none is.
     */
    private SelectableColorSpan pressedSpan;

    public static HashTagMovementMethod getInstance() {
        if (instance == null) {
            instance = new HashTagMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        ClickableSpan span = findSpan(widget, buffer, event);
        if (action == MotionEvent.ACTION_DOWN) {
            // A ClickableSpan of another kind is not shown pressed but still claims the touch.
            setPressed(span instanceof SelectableColorSpan ? (SelectableColorSpan) span : null, widget);
            return span != null;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Sliding off the pressed span unpresses it. Sliding back onto it does not press it
            // again.
            if (pressedSpan != null && span != pressedSpan) {
                setPressed(null, widget);
            }
            return span != null;
        } else if (action == MotionEvent.ACTION_UP) {
            setPressed(null, widget);
            // The span clicked is the one under the finger when it lifts, looked up again, not
            // necessarily the one pressed on down.
            if (span != null) {
                span.onClick(widget);
                return true;
            }
            return false;
        } else {
            // Cancel and any other action only clear the pressed look.
            setPressed(null, widget);
            return false;
        }
    }

    private void setPressed(SelectableColorSpan span, TextView widget) {
        if (pressedSpan != null) {
            pressedSpan.setSelected(false);
        }
        pressedSpan = span;
        if (span != null) {
            span.setSelected(true);
        }
        widget.invalidate();
    }

    private ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Converts the touch from view coordinates to layout coordinates; e.g. x 50 with 16 px
        // left padding and no scroll gives 34.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        // A touch past either end of a line finds nothing. This keeps a tap in the blank space
        // after a short line from hitting that line's last span.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        // When spans overlap at the offset, the first one returned wins.
        return spans.length > 0 ? spans[0] : null;
    }
}
