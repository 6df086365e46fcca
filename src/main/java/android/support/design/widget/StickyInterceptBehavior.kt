/*
 * Lets a CoordinatorLayout child take over a touch gesture once the pointer has moved past the
 * system touch slop from where it went down. onInterceptTouchEvent keeps the down point and the
 * dragged flag across calls and reports interception on moves after the slop is crossed, until the
 * gesture ends.
 */
package android.support.design.widget

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.hypot

class StickyInterceptBehavior : CoordinatorLayout.Behavior<View> {

    private val initial: PointF = PointF()
    private var dragged = false
    /**
     * -1 means not read yet; the slop is fetched once from ViewConfiguration on the first
     * intercept call for a visible child.
     */
    private var touchSlop = -1

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onTouchEvent(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean {
        return true
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean {
        if (child.visibility != View.VISIBLE) return false

        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.context).scaledTouchSlop
        }

        val x = ev.rawX
        val y = ev.rawY
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                initial.set(x, y)
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragged) {
                    // With slop 16 and a down at (100,100), a move to (110,112) measures about
                    // 15.6 and waits, while (110,114) measures about 17.2 and starts the drag,
                    // which then holds for later moves.
                    dragged = hypot((x - initial.x).toDouble(), (y - initial.y).toDouble()) > touchSlop
                }
                return dragged
            }
            else -> {
                // UP, CANCEL and other actions clear the flag, so the next gesture must cross the
                // slop again.
                dragged = false
            }
        }
        return false
    }
}
