/*
 * Turns a drag that starts within a narrow strip at the left edge into a horizontal slide of the
 * first child, the activity's content. Touch handling decides when a gesture becomes a drag.
 * setOffset moves the content and reports the offset to SwipeBackHelper so the activity below can
 * follow. On release, settle animates the content off or back, then finishes the activity or
 * resets the one below.
 */
package com.quavarex.swipeback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The layout SwipeBackHelper puts around an activity's content: it takes horizontal drags that
 * start at the left edge and slides the content with them.
 */
class SwipeBackLayout extends FrameLayout {

    private static final float EDGE_DP = 24f;

    private final Activity activity;
    private final SwipeBackHelper helper;
    private final int touchSlop;
    /**
     * Width of the left strip in pixels: 24 dp times density, so 72 pixels at density 3.
     */
    private final float edgeSize;

    private boolean swipeEnabled = true;
    private boolean relateEnabled = true;
    private boolean dragging;
    private boolean fromEdge;
    private float downX;
    private float downY;

    SwipeBackLayout(Activity activity, SwipeBackHelper helper) {
        super(activity);
        this.activity = activity;
        this.helper = helper;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        this.edgeSize = EDGE_DP * activity.getResources().getDisplayMetrics().density;
    }

    void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    void setRelateEnabled(boolean enabled) {
        relateEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the gesture off or no content present, touches pass through untouched.
        if (!swipeEnabled || getChildCount() == 0) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Only a down within the edge strip can become a drag, and each new down clears
                // the previous drag state.
                fromEdge = downX <= edgeSize;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (fromEdge && isSwipe(ev)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once dragging, the layout takes the rest of the gesture away from its children.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean edgeTouch = swipeEnabled && fromEdge && getChildCount() > 0;
        if (!dragging && edgeTouch && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragging = isSwipe(ev);
        }
        if (!dragging) {
            boolean handled = super.onTouchEvent(ev);
            // Claiming an edge down here, when no child took it, keeps the following moves coming
            // to this method, where the drag can then begin.
            return handled || (edgeTouch && ev.getActionMasked() == MotionEvent.ACTION_DOWN);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0 so the content never moves left of its resting place.
                setOffset(Math.max(0, ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A release past a third of the width closes the page. With width 1080, a release
                // at 400 (above 360) finishes the activity, while a release at 300 slides the
                // content back.
                settle(getChildAt(0).getTranslationX() > getWidth() / 3f);
                return true;
            default:
                return true;
        }
    }

    /** A move past the touch slop, more to the right than up or down. */
    private boolean isSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    private void setOffset(float offset) {
        getChildAt(0).setTranslationX(offset);
        if (relateEnabled) {
            helper.onOffsetChanged(activity, offset);
        }
    }

    private void settle(final boolean close) {
        View content = getChildAt(0);
        // Animates over 200 ms from the current offset to the full width or 0, calling setOffset
        // on each frame so the page below keeps moving with it.
        ValueAnimator animator = ValueAnimator.ofFloat(content.getTranslationX(), close ? getWidth() : 0);
        animator.setDuration(200);
        animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Finishes with no transition, since the content is already off-screen. When the
                // page stays, the page below is reset to 0 even if relating was turned off.
                if (close) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                } else {
                    helper.onOffsetChanged(activity, 0);
                }
            }
        });
        animator.start();
    }
}
