/*
 * Drags its content with one finger and, on release, either animates it off screen or springs it
 * back, reporting progress to one SwipeListener. onInterceptTouchEvent claims a gesture once the
 * finger passes the touch slop in an enabled direction and sets mode; onTouchEvent then moves, and
 * optionally scales, the view on each move, reporting an alpha and STATUS_SLIDING, and on up or
 * cancel picks slide-out or settle. States run START, SLIDING, then SLIDE_OUT_START/FINISH or
 * SLIDE_HIDE_START/FINISH. Offsets are measured from the down point in raw screen coordinates, and
 * lock() makes both touch methods stand aside.
 */
package com.lorrenia.common.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lorrenia.common.R;

/**
 * 可以滑动的FrameLayout
 */
public class SwipeLayout extends FrameLayout {
    /**
     * State codes passed to SwipeListener.onStateChanged and kept in state.
     */
    public static final int STATUS_START = 1;
    public static final int STATUS_SLIDING = 2;
    public static final int STATUS_SLIDE_HIDE_START = 65;
    public static final int STATUS_SLIDE_HIDE_FINISH = 66;
    public static final int STATUS_SLIDE_OUT_START = 73;
    public static final int STATUS_SLIDE_OUT_FINISH = 74;

    private Context context;
    private SwipeListener swipeListener;
    /**
     * Last direction computed during the gesture; the release step reads it to choose the exit
     * edge.
     */
    private int direction = DIRECTION_NONE;
    /**
     * -1 until the first gesture reports a state.
     */
    private int state = -1;
    private boolean locked = false;
    private boolean scaleEnabled = false;
    private boolean translationEnabled = true;
    public boolean up2DownEnabled = true;
    public boolean down2UpEnabled = true;
    public boolean right2LeftEnabled = true;
    public boolean left2RightEnabled = true;
    private final int touchSlop;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; every offset in a gesture is measured from
     * them.
     */
    private int startX, startY;
    private boolean animatorEnabled = true;
    private boolean translationXEnabled = false;

    private Animator.AnimatorListener slideOutListener;
    private Animator.AnimatorListener settleListener;

    private static final int MODE_NONE = 0;
    private static final int MODE_HORIZONTAL = 1;
    private static final int MODE_VERTICAL = 2;

    /**
     * Set once interception begins; reset to MODE_NONE on up or cancel and whenever interception
     * falls through, so each gesture decides afresh.
     */
    private int mode = MODE_NONE;

    private int alpha = 255;
    private double ratio = 1.5384615384615383;

    public SwipeLayout(Context context) {
        super(context);
        this.context = context;
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        initListeners();
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        // Only XML-inflated layouts read attributes; the plain constructor keeps the field
        // defaults.
        readAttributes(attrs);
        initListeners();
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        readAttributes(attrs);
        initListeners();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout);
        scaleEnabled = typedArray.getBoolean(R.styleable.SwipeLayout_scale_enable, false);
        translationEnabled = typedArray.getBoolean(R.styleable.SwipeLayout_translation_enable, true);
        translationXEnabled = typedArray.getBoolean(R.styleable.SwipeLayout_translation_x_enable, false);
        up2DownEnabled = typedArray.getBoolean(R.styleable.SwipeLayout_up2down_enable, true);
        down2UpEnabled = typedArray.getBoolean(R.styleable.SwipeLayout_down2up_enable, true);
        right2LeftEnabled = typedArray.getBoolean(R.styleable.SwipeLayout_right2left_enable, true);
        left2RightEnabled = typedArray.getBoolean(R.styleable.SwipeLayout_left2right_enable, true);
        animatorEnabled = typedArray.getBoolean(R.styleable.SwipeLayout_animator_enable, true);
        typedArray.recycle();
    }

    private void initListeners() {
        slideOutListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Slide-out states are stored only while a listener is set, unlike the settle
                // listener below.
                if (swipeListener != null) {
                    state = STATUS_SLIDE_OUT_START;
                    swipeListener.onStateChanged(state);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (swipeListener != null) {
                    state = STATUS_SLIDE_OUT_FINISH;
                    swipeListener.onStateChanged(state);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };

        settleListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Settle states are stored whether or not a listener is set.
                state = STATUS_SLIDE_HIDE_START;
                if (swipeListener != null) {
                    swipeListener.onStateChanged(state);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                state = STATUS_SLIDE_HIDE_FINISH;
                if (swipeListener != null) {
                    swipeListener.onStateChanged(state);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!locked) {
            final int pointerCount = ev.getPointerCount();
            // Multi-touch is never intercepted, leaving such gestures to the children.
            if (pointerCount > 1) {
                return false;
            }
            // Raw coordinates keep this view's own translation from shifting the frame the offsets
            // are measured in.
            int curY = (int) ev.getRawY();
            int curX = (int) ev.getRawX();
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                startX = curX;
                startY = curY;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                if (mode != MODE_NONE) {
                    //一旦mode模式被设置，中间不会变换mode
                    return true;
                }
                int dy = curY - startY;
                int dx = curX - startX;
                // Example: with a slop of 24, dx 5 and dy 30 pass it, computeDirection gives
                // DIRECTION_UP, and vertical mode is taken if up2DownEnabled. Below the slop
                // nothing is decided and the event passes on.
                if (Math.abs(dy) > touchSlop || Math.abs(dx) > touchSlop) {
                    direction = computeDirection(dx, dy);
                    if ((up2DownEnabled && direction == DIRECTION_UP) || (down2UpEnabled && direction == DIRECTION_DOWN)) {
                        mode = MODE_VERTICAL;
                    } else if (left2RightEnabled && direction == DIRECTION_RIGHT) {
                        mode = MODE_HORIZONTAL;
                    }
                }


                // STATUS_START is reported once, on the move that starts the interception.
                if (mode != MODE_NONE) {
                    state = STATUS_START;
                    if (swipeListener != null) {
                        swipeListener.onStateChanged(state);
                    }
                    return true;
                }
            }
        }
        // Reached on DOWN and on every event not claimed above, so mode is cleared before each new
        // gesture.
        mode = MODE_NONE;
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Maps drag distance to an alpha in [76, 255]: the main-axis distance, weighted 95 to 5 with
     * the other axis, is clamped to [touchSlop, 0.75 × width] and fed to a log curve. Example with
     * width 1000 (cap 750): a distance of 375 gives about 172, and the cap gives log(0), negative
     * infinity, which the floor turns into 76. Mode NONE takes the horizontal weighting.
     */
    private int computeAlpha(int dx, int dy) {
        int alpha = 127;
        try {
            int maxThres = (int) (0.75 * getWidth());
            int minThres = touchSlop;
            double curDiff;
            if (mode == MODE_VERTICAL) {
                curDiff = dy * 0.95 + 0.05 * dx;
            } else {
                curDiff = dx * 0.95 + 0.05 * dy;
            }
            if (curDiff < minThres) {
                curDiff = minThres;
            }
            if (curDiff > maxThres) {
                curDiff = maxThres;
            }
            alpha = (int) ((1 - Math.sqrt(1 - Math.log(maxThres - curDiff) / Math.log(maxThres))) * 255);
            alpha = Math.max(alpha, 76);
            alpha = Math.min(alpha, 255);
        } catch (Exception ignored) {
        }
        return alpha;
    }

    /**
     * Scale falls linearly from 1 and is floored at 0.8, reached at a quarter of the cap. Example
     * with width 1000 (cap 750): a distance of 150 gives 0.2 + 0.8 × 0.8 = 0.84, and 187.5 or more
     * gives 0.8.
     */
    private float computeScale(int dx, int dy) {
        float scale = 0.5f;
        try {
            int maxThres = (int) (0.75 * getWidth());
            int minThres = touchSlop;
            double curDiff;
            if (mode == MODE_VERTICAL) {
                curDiff = dy * 0.95 + 0.05 * dx;
            } else {
                curDiff = dx * 0.95 + 0.05 * dy;
            }
            if (curDiff < minThres) {
                curDiff = minThres;
            }
            if (curDiff > maxThres) {
                curDiff = maxThres;
            }
            scale = (float) (0.2 + 0.8 * (1 - curDiff / maxThres));
            scale = Math.max(scale, 0.8f);
            scale = Math.min(scale, 1f);
        } catch (Exception ignored) {
        }
        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false lets a locked layout pass the gesture up to its parent.
        if (locked) {
            return false;
        }
        int curY = (int) ev.getRawY();
        int curX = (int) ev.getRawX();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = curX;
            startY = curY;
            if (scaleEnabled) {
                // Pivot at the touch point, so scaling shrinks toward the finger.
                setPivotX(ev.getX());
                setPivotY(ev.getY());
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {

            // Offsets are totals since DOWN, not per-move deltas, so the translation equals the
            // finger's offset.
            int dy = curY - startY;
            int dx = curX - startX;

            // Recomputed on every move, so the release step acts on the direction of the last move
            // only.
            direction = computeDirection(dx, dy);
            state = STATUS_SLIDING;
            if (swipeListener != null) {
                // Absolute offsets are passed so either drag sign lowers alpha the same way.
                alpha = computeAlpha(Math.abs(dx), Math.abs(dy));
                swipeListener.onAlphaChanged(alpha);
                swipeListener.onStateChanged(state);
            }

            if (scaleEnabled) {
                float scale = computeScale(Math.abs(dx), Math.abs(dy));
                // In scale mode both axes follow the finger regardless of translationXEnabled.
                setTranslationX(dx);
                setTranslationY(dy);
                setScaleX(scale);
                setScaleY(scale);
            }

            if (translationEnabled) {
                if (translationXEnabled) {
                    setTranslationX(dx);
                }
                setTranslationY(dy);
            }

            return true;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mode = MODE_NONE;

            if (translationEnabled) {
                // The threshold is a sixth of the height with integer division: at height 600,
                // more than 100 px of vertical offset slides out.
                if (Math.abs(this.getTranslationY()) > getHeight() / 6) {
                    if (animatorEnabled) {
                        float endY = 0;
                        // DIRECTION_DOWN (finger moved up) exits off the top and DIRECTION_UP off
                        // the bottom; for any other direction, or a disabled one, endY stays 0 and
                        // the view animates back while still reporting the slide-out states.
                        if (down2UpEnabled && direction == SwipeLayout.DIRECTION_DOWN) {
                            endY = -getHeight();
                        } else if (up2DownEnabled && direction == SwipeLayout.DIRECTION_UP) {
                            endY = getHeight();
                        }
                        ObjectAnimator outAnim = ObjectAnimator.ofFloat(this, "translationY", this.getTranslationY(), endY);
                        outAnim.addListener(slideOutListener);
                        outAnim.setDuration(300);
                        outAnim.start();
                    } else {
                        // Without an animator the view stays where it was dropped and FINISH is
                        // reported at once, with no SLIDE_OUT_START.
                        state = STATUS_SLIDE_OUT_FINISH;
                        if (swipeListener != null) {
                            swipeListener.onStateChanged(state);
                        }
                    }
                } else {
                    AnimatorSet settleAnim = new AnimatorSet();
                    settleAnim.addListener(settleListener);
                    ObjectAnimator translateYBackAnim = ObjectAnimator.ofFloat(this, "translationY", this.getTranslationY(), 0);
                    ObjectAnimator translateXBackAnim = null;
                    // X is animated back only when a setting let it move.
                    if (translationXEnabled || scaleEnabled) {
                        translateXBackAnim = ObjectAnimator.ofFloat(this, "translationX", this.getTranslationX(), 0);
                    }
                    if (translateXBackAnim != null) {
                        settleAnim.play(translateYBackAnim).with(translateXBackAnim);
                    } else {
                        settleAnim.play(translateYBackAnim);
                    }
                    if (scaleEnabled) {
                        // Calling play on the same Y animator again attaches the scale animators
                        // to it, so all parts run together.
                        settleAnim.play(translateYBackAnim)
                                .with(ObjectAnimator.ofFloat(this, "scaleX", this.getScaleX(), 1f))
                                .with(ObjectAnimator.ofFloat(this, "scaleY", this.getScaleY(), 1f));
                    }
                    // The set's duration applies to every child animator.
                    settleAnim.setDuration(300);
                    settleAnim.start();
                }
                return true;
            } else if (scaleEnabled) {
                // Scale-only mode slides out if the view moved more than a sixth of its height or
                // width, or shrank below 0.85, which computeScale reaches at 0.1875 of its cap.
                if (Math.abs(this.getTranslationY()) > getHeight() / 6 || this.getScaleX() < 0.85f || this.getScaleY() < 0.85f || Math.abs
                        (this.getTranslationX()) > getWidth() / 6) {
                    state = STATUS_SLIDE_OUT_FINISH;
                    if (swipeListener != null) {
                        swipeListener.onStateChanged(state);
                    }
                    return true;
                } else {
                    setPivotX(0);
                    setPivotY(0);
                    ObjectAnimator valueAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                            PropertyValuesHolder.ofFloat("translationY", this.getTranslationY(), 0f),
                            PropertyValuesHolder.ofFloat("translationX", this.getTranslationX(), 0f),
                            PropertyValuesHolder.ofFloat("scaleX", this.getScaleX(), 1f),
                            PropertyValuesHolder.ofFloat("scaleY", this.getScaleY(), 1f));
                    valueAnimator.addListener(settleListener);
                    valueAnimator.setDuration(300).start();
                    return true;
                }
            }
            // Every up or cancel is consumed, even when neither translation nor scale is enabled.
            return true;
        }
        return true;
    }

    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_RIGHT = 1;
    public static final int DIRECTION_UP = 2;
    public static final int DIRECTION_LEFT = 3;
    public static final int DIRECTION_DOWN = 4;

    /**
     * Horizontal wins only when strictly larger, so ties go vertical. Positive y (finger moved
     * down the screen) is DIRECTION_UP, and zero or negative y is DIRECTION_DOWN; for example (10,
     * 10) gives UP and (0, 0) gives DOWN.
     */
    private int computeDirection(float distanceX, float distanceY) {
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
            if (distanceX > 0) {
                return DIRECTION_RIGHT;
            } else {
                return DIRECTION_LEFT;
            }
        }
        if (distanceY > 0) {
            return DIRECTION_UP;
        }
        return DIRECTION_DOWN;
    }

    /**
     * Holds one listener; a new call replaces the old, and null stops the callbacks.
     */
    public void setOnLayoutSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * While locked, both touch methods stand aside; an animation already running still completes.
     */
    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
    }

    /**
     * onAlphaChanged always receives a value in [76, 255].
     */
    public interface SwipeListener {
        void onStateChanged(int state);

        void onAlphaChanged(int alpha);
    }
}
