/*
 * Lets a row be dragged sideways and judges the release against a third of its width.
 * onInterceptTouchEvent takes the gesture from the children once a horizontal move clears the
 * touch slop; onTouchEvent then moves the bar by translationX, reports each move and the release
 * to the SlideCallback, and springs back or snaps home. downX, downY and sliding carry state
 * across one gesture.
 */
package com.lorrenia.quasato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A bar the user can slide sideways: it follows the finger, and when let go past a third of its
 * width it reports the slide as past (the mini player then stops); otherwise it springs back. A
 * locked bar doesn't slide.
 */
public class HorizontalScrollRelativeLayout extends RelativeLayout {

    public interface SlideCallback {
        /** While sliding: whether the bar is past the threshold now. */
        void onSlideMoving(boolean past);

        /** When let go: whether the bar was slid past the threshold. */
        void onSlidePast(boolean past);
    }

    /**
     * Minimum finger travel in px before a move counts as a drag.
     */
    private final int touchSlop;
    private SlideCallback slideCallback;
    private boolean scrollLocked;
    private float downX;
    private float downY;
    private boolean sliding;

    public HorizontalScrollRelativeLayout(Context context) {
        this(context, null);
    }

    public HorizontalScrollRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideCallback(SlideCallback callback) {
        slideCallback = callback;
    }

    /**
     * Locking puts a half-dragged bar back in place at once, without animation.
     */
    public void setScrollLocked(boolean locked) {
        scrollLocked = locked;
        if (locked) {
            setTranslationX(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, no touch is taken from the children.
        if (scrollLocked) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // With a 16 px slop, a move of 20 px across and 5 down starts the slide; 20 across
                // and 30 down does not.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    sliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollLocked) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                sliding = true;
                setTranslationX(ev.getRawX() - downX);
                if (slideCallback != null) {
                    slideCallback.onSlideMoving(isPast());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release with no drag leaves sliding unset and falls through to the default
                // handling.
                if (sliding) {
                    boolean past = isPast();
                    if (!past) {
                        animate().translationX(0).setDuration(200).start();
                    }
                    if (slideCallback != null) {
                        slideCallback.onSlidePast(past);
                    }
                    if (past) {
                        // A slide past the threshold is reset only after the callback has run, so
                        // the bar stays where it was let go while the callback runs.
                        setTranslationX(0);
                    }
                    sliding = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isPast() {
        // Example: a 300 px wide bar is past once moved more than 100 px either way; a bar not yet
        // laid out, with width 0, is never past.
        return getWidth() > 0 && Math.abs(getTranslationX()) > getWidth() / 3f;
    }
}
