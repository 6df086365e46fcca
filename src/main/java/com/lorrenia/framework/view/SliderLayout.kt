/*
 * Slides its whole content along one of up to four directions under a finger drag, then animates
 * it either a full width or height away or back to the origin. onInterceptTouchEvent and
 * onTouchEvent share downTouch, downScroll and dragDirection: a direction is picked once the
 * finger passes the touch slop, moves are turned into scrollTo calls, and release starts the
 * Scroller. computeScroll drives that animation frame by frame and, when it ends, reports the
 * direction and outcome to onSliderListener and resets the gesture state. The direction property
 * is a bit mask of the allowed SLIDER_DIRECTION_* values.
 */
package com.lorrenia.framework.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.support.v4.math.MathUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.Scroller

import com.lorrenia.quasato.framework.R

class SliderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val viewConfig = ViewConfiguration.get(context)

    /**
     * False from the start of a release animation until computeScroll has reported it, so a settle
     * is reported once and only after a release.
     */
    private var settled = true
    /**
     * Whether the current release targets a full width or height rather than the origin; passed to
     * the listener as fling.
     */
    private var pendingFling = false

    /**
     * Direction chosen for the current gesture, one SLIDER_DIRECTION_* value or NONE while
     * undecided; onTouchEvent keeps it through the release animation so computeScroll can report
     * it.
     */
    private var dragDirection = 0
    /**
     * Bit mask of allowed drag directions, read from sl_direction with SLIDER_DIRECTION_RIGHT as
     * default; each axis is tested on its own through FLAG_HORIZONTAL and FLAG_VERTICAL.
     */
    var direction: Int

    /**
     * 翻转手势有效区域 (0.0-1.0)
     */
    var boundary: Float

    /**
     * Animates the release, using the interpolator from sl_interpolator or decelerate_cubic by
     * default.
     */
    private val scroller: Scroller

    /**
     * Scroll offset and raw screen position at ACTION_DOWN; every later move is measured against
     * them.
     */
    private val downScroll = Point()
    private val downTouch = PointF()

    var onSliderListener: OnSliderListener? = null

    /**
     * Obtained on the first event that reaches onTouchEvent and recycled on ACTION_UP or
     * ACTION_CANCEL.
     */
    private var velocityTracker: VelocityTracker? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.SliderLayout, defStyleAttr, 0)
        // getFraction with base 1 turns a value such as 30% into 0.3; 0.3 is also the default.
        boundary = array.getFraction(R.styleable.SliderLayout_sl_boundary,
            1, 1, 0.3f)

        val interpolatorId = array.getResourceId(
            R.styleable.SliderLayout_sl_interpolator,
            android.R.interpolator.decelerate_cubic)
        val interpolator = AnimationUtils.loadInterpolator(
            context,
            interpolatorId)
        scroller = Scroller(context, interpolator)

        this.direction = array.getInt(R.styleable.SliderLayout_sl_direction, SLIDER_DIRECTION_RIGHT)
        array.recycle()
    }

    override fun computeScroll() {
        super.computeScroll()
        // computeScrollOffset returns true while the animation runs; each frame moves to the
        // current point and asks for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            postInvalidateOnAnimation()
        } else if (!settled) {
            onSliderListener?.run {
                onSliderSettled(this@SliderLayout, dragDirection, pendingFling)
            }

            dragDirection = SLIDER_DIRECTION_NONE
            pendingFling = false
            settled = true
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch ends a running release at its target and reports it now, so the
                // scroller never fights the finger and the settle never lands mid-gesture.
                if (!settled) {
                    scroller.abortAnimation()
                    scrollTo(scroller.finalX, scroller.finalY)
                    computeScroll()
                }
                downScroll.set(scrollX, scrollY)
                downTouch.set(event.rawX, event.rawY)
            }

            // A gesture that ends before any direction was chosen leaves nothing to release.
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> dragDirection = SLIDER_DIRECTION_NONE

            MotionEvent.ACTION_MOVE -> {
                // The direction is chosen once per gesture; later moves only keep interception on.
                if (dragDirection == SLIDER_DIRECTION_NONE) {
                    val offsetX = event.rawX - downTouch.x
                    val offsetY = event.rawY - downTouch.y
                    val dis = Math.hypot(offsetX.toDouble(), offsetY.toDouble())
                    // Nothing is decided until the straight-line distance from the down point
                    // passes the touch slop.
                    if (dis > viewConfig.scaledTouchSlop) {
                        var horizontalDirection = SLIDER_DIRECTION_NONE
                        // Both horizontal bits allow either sign; a single bit allows only motion
                        // of its own sign. Example: direction RIGHT (1) with offsetX -20 leaves
                        // horizontalDirection NONE.
                        if (direction and FLAG_HORIZONTAL == FLAG_HORIZONTAL) {
                            horizontalDirection = if (offsetX > 0)
                                SLIDER_DIRECTION_RIGHT
                            else
                                SLIDER_DIRECTION_LEFT
                        } else if (direction and FLAG_HORIZONTAL == SLIDER_DIRECTION_RIGHT && offsetX > 0) {
                            horizontalDirection = SLIDER_DIRECTION_RIGHT
                        } else if (direction and FLAG_HORIZONTAL == SLIDER_DIRECTION_LEFT && offsetX < 0) {
                            horizontalDirection = SLIDER_DIRECTION_LEFT
                        }

                        var verticalDirection = SLIDER_DIRECTION_NONE
                        if (direction and FLAG_VERTICAL == FLAG_VERTICAL) {
                            verticalDirection = if (offsetY > 0)
                                SLIDER_DIRECTION_DOWN
                            else
                                SLIDER_DIRECTION_UP
                        } else if (direction and FLAG_VERTICAL == SLIDER_DIRECTION_DOWN && offsetY > 0) {
                            verticalDirection = SLIDER_DIRECTION_DOWN
                        } else if (direction and FLAG_VERTICAL == SLIDER_DIRECTION_UP && offsetY < 0) {
                            verticalDirection = SLIDER_DIRECTION_UP
                        }

                        // When both axes qualify, the larger absolute offset wins and an exact tie
                        // stays undecided until a later move. Example: all four bits set, offsetX
                        // 20, offsetY -30 picks UP.
                        dragDirection = if (horizontalDirection != SLIDER_DIRECTION_NONE) {
                            if (verticalDirection == SLIDER_DIRECTION_NONE) {
                                horizontalDirection
                            } else if (Math.abs(offsetX) > Math.abs(offsetY)) {
                                horizontalDirection
                            } else if (Math.abs(offsetX) < Math.abs(offsetY)) {
                                verticalDirection
                            } else {
                                SLIDER_DIRECTION_NONE
                            }
                        } else {
                            verticalDirection
                        }
                    }
                }
            }
        }

        // Once a direction is set, the gesture is taken from the children and its remaining events
        // go to onTouchEvent.
        return dragDirection != SLIDER_DIRECTION_NONE
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Obtains a tracker on the first event of a gesture; it is released when the gesture ends
        // below.
        val velocityTracker = velocityTracker ?: VelocityTracker.obtain().also {
            velocityTracker = it
        }
        velocityTracker.addMovement(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Reached when this view gets the gesture directly from its down event.
                downScroll.set(scrollX, scrollY)
                downTouch.set(event.rawX, event.rawY)
            }
            MotionEvent.ACTION_MOVE -> {
                // Same direction choice as in onInterceptTouchEvent, for gestures that arrive here
                // without being intercepted.
                if (dragDirection == SLIDER_DIRECTION_NONE) {
                    val offsetX = event.rawX - downTouch.x
                    val offsetY = event.rawY - downTouch.y
                    val dis = Math.hypot(offsetX.toDouble(), offsetY.toDouble())
                    if (dis > viewConfig.scaledTouchSlop) {
                        var horizontalDirection = SLIDER_DIRECTION_NONE
                        if (direction and FLAG_HORIZONTAL == FLAG_HORIZONTAL) {
                            horizontalDirection = if (offsetX > 0)
                                SLIDER_DIRECTION_RIGHT
                            else
                                SLIDER_DIRECTION_LEFT
                        } else if (direction and FLAG_HORIZONTAL == SLIDER_DIRECTION_RIGHT && offsetX > 0) {
                            horizontalDirection = SLIDER_DIRECTION_RIGHT
                        } else if (direction and FLAG_HORIZONTAL == SLIDER_DIRECTION_LEFT && offsetX < 0) {
                            horizontalDirection = SLIDER_DIRECTION_LEFT
                        }

                        var verticalDirection = SLIDER_DIRECTION_NONE
                        if (direction and FLAG_VERTICAL == FLAG_VERTICAL) {
                            verticalDirection = if (offsetY > 0)
                                SLIDER_DIRECTION_DOWN
                            else
                                SLIDER_DIRECTION_UP
                        } else if (direction and FLAG_VERTICAL == SLIDER_DIRECTION_DOWN && offsetY > 0) {
                            verticalDirection = SLIDER_DIRECTION_DOWN
                        } else if (direction and FLAG_VERTICAL == SLIDER_DIRECTION_UP && offsetY < 0) {
                            verticalDirection = SLIDER_DIRECTION_UP
                        }

                        dragDirection = if (horizontalDirection != SLIDER_DIRECTION_NONE) {
                            if (verticalDirection == SLIDER_DIRECTION_NONE) {
                                horizontalDirection
                            } else if (Math.abs(offsetX) > Math.abs(offsetY)) {
                                horizontalDirection
                            } else if (Math.abs(offsetX) < Math.abs(offsetY)) {
                                verticalDirection
                            } else {
                                SLIDER_DIRECTION_NONE
                            }
                        } else {
                            verticalDirection
                        }
                    }
                }

                if (dragDirection != SLIDER_DIRECTION_NONE) {
                    var offsetX = 0F
                    var offsetY = 0F
                    // The offset is clamped to the sign of the chosen direction and to one full
                    // width or height. Example: width 1000, RIGHT, finger at -50 from the down
                    // point gives offsetX 0.
                    when (dragDirection) {
                        SLIDER_DIRECTION_RIGHT ->
                            offsetX = MathUtils.clamp(event.rawX - downTouch.x,
                                0f, width.toFloat())
                        SLIDER_DIRECTION_LEFT ->
                            offsetX = MathUtils.clamp(event.rawX - downTouch.x,
                                -width.toFloat(), 0f)
                        SLIDER_DIRECTION_DOWN ->
                            offsetY = MathUtils.clamp(event.rawY - downTouch.y,
                                0f, height.toFloat())
                        SLIDER_DIRECTION_UP ->
                            offsetY = MathUtils.clamp(event.rawY - downTouch.y,
                                -height.toFloat(), 0f)
                    }
                    // Negative scroll moves content right or down, so the offset is subtracted
                    // from the scroll recorded at down.
                    scrollTo(downScroll.x - offsetX.toInt(), downScroll.y - offsetY.toInt())
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (dragDirection != SLIDER_DIRECTION_NONE) {
                    // Velocity in pixels per second, to compare with scaledMinimumFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000)

                    var endDx = 0
                    var endDy = 0

                    // Each branch completes the slide for a fast fling in the drag's own sign, or
                    // for a slow release past boundary of the size; a fast fling the other way
                    // goes back. Example: width 1000, boundary 0.3, a slow release at scrollX -400
                    // gives 400 > 300 and endDx -1000; at scrollX -200 it returns to 0.
                    pendingFling = false
                    when (dragDirection) {
                        SLIDER_DIRECTION_RIGHT -> {
                            if (Math.abs(velocityTracker.xVelocity) >= viewConfig.scaledMinimumFlingVelocity &&
                                Math.signum(velocityTracker.xVelocity) > 0 ||
                                Math.abs(velocityTracker.xVelocity) < viewConfig.scaledMinimumFlingVelocity &&
                                (-scrollX) > width * boundary) {
                                pendingFling = true
                                endDx = -width
                            }
                        }
                        SLIDER_DIRECTION_LEFT -> {
                            if (Math.abs(velocityTracker.xVelocity) >= viewConfig.scaledMinimumFlingVelocity &&
                                Math.signum(velocityTracker.xVelocity) < 0 ||
                                Math.abs(velocityTracker.xVelocity) < viewConfig.scaledMinimumFlingVelocity &&
                                (-scrollX) < (-width * boundary)) {
                                pendingFling = true
                                endDx = width
                            }
                        }
                        SLIDER_DIRECTION_DOWN -> {
                            if (Math.abs(velocityTracker.yVelocity) >= viewConfig.scaledMinimumFlingVelocity &&
                                Math.signum(velocityTracker.yVelocity) > 0 ||
                                Math.abs(velocityTracker.yVelocity) < viewConfig.scaledMinimumFlingVelocity &&
                                (-scrollY) > height * boundary) {
                                pendingFling = true
                                endDy = -height
                            }
                        }
                        SLIDER_DIRECTION_UP -> {
                            if (Math.abs(velocityTracker.yVelocity) >= viewConfig.scaledMinimumFlingVelocity &&
                                Math.signum(velocityTracker.yVelocity) < 0 ||
                                Math.abs(velocityTracker.yVelocity) < viewConfig.scaledMinimumFlingVelocity &&
                                (-scrollY) < (-height * boundary)) {
                                pendingFling = true
                                endDy = height
                            }
                        }
                    }

                    // Targets are absolute, so the axis that was not dragged also animates back to
                    // 0; settled false lets computeScroll report when the animation ends.
                    settled = false
                    scroller.startScroll(scrollX, scrollY, endDx - scrollX, endDy - scrollY)
                    // invalidate leads to computeScroll, which drives the scroller.
                    invalidate()
                }

                velocityTracker.recycle()
                this.velocityTracker = null
            }
        }
        // Always consuming keeps the rest of the gesture coming here after the down event.
        return true
    }

    /**
     * Called from computeScroll after each release animation ends, with the drag direction and
     * whether the content moved a full width or height.
     */
    interface OnSliderListener {
        fun onSliderSettled(slider: SliderLayout, direction: Int, fling: Boolean)
    }

    companion object {
        /**
         * 滑动方向
         */
        const val SLIDER_DIRECTION_NONE = 0
        /**
         * Single direction bits; the two on one axis together form SLIDER_DIRECTION_HORIZONTAL or
         * SLIDER_DIRECTION_VERTICAL.
         */
        const val SLIDER_DIRECTION_RIGHT = 0x001
        const val SLIDER_DIRECTION_LEFT = 0x002
        const val SLIDER_DIRECTION_HORIZONTAL = SLIDER_DIRECTION_LEFT or SLIDER_DIRECTION_RIGHT
        const val SLIDER_DIRECTION_DOWN = 0x004
        const val SLIDER_DIRECTION_UP = 0x008
        const val SLIDER_DIRECTION_VERTICAL = SLIDER_DIRECTION_UP or SLIDER_DIRECTION_DOWN

        /**
         * Masks that pick one axis out of direction; their values equal the combined HORIZONTAL
         * and VERTICAL constants.
         */
        const val FLAG_HORIZONTAL = 0x003
        const val FLAG_VERTICAL = 0x00c

    }
}
