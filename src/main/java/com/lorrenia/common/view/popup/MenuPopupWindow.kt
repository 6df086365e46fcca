/*
 * Shows a vertical text menu as a popup next to where the user last pressed on an anchor view. The
 * init block attaches a touch listener to the anchor that records the raw screen coordinates of
 * each ACTION_DOWN into touchX/touchY. setItems builds one TextView per MenuItem, measures the
 * column and sizes the popup to it. show then picks one of four corner placements from those
 * coordinates and the measured size. The click listener can be set before or after setItems,
 * because both paths bind ItemClickListener, which dismisses the popup before forwarding the
 * click.
 */
package com.lorrenia.common.view.popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.lorrenia.common.R
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ext.isContextAlive

class MenuPopupWindow(private val context: Context, private val anchorView: View) : PopupWindow(context) {

    private val items: MutableList<MenuItem> = ArrayList()

    private var itemClickListener: OnItemClickListener? = null

    private var container: LinearLayout? = null

    /**
     * Used to decide whether the touch is in the left or right half, and whether the menu fits
     * below the touch point.
     */
    private val screenSize: Point = ScreenUtils.getScreenMetrics(context)
    /**
     * Vertical gap between the touch point and the menu, applied both when the menu opens below
     * and when it opens above.
     */
    private val edgeOffset: Int = ResourceUtils.dpToPxInt(10)
    private val defaultItemWidth: Int = ResourceUtils.dpToPxInt(150)

    /**
     * Raw screen coordinates from the last ACTION_DOWN or showAt call. They start at 0,0, so
     * show() before any touch opens the menu at the top-left corner.
     */
    private var touchX: Int = 0
    private var touchY: Int = 0

    /**
     * Measured in buildItemViews and zero until setItems runs, so placement before that treats the
     * menu as having no size.
     */
    private var contentWidth: Int = 0
    private var contentHeight: Int = 0

    companion object {
        /**
         * Shared by every instance. With TOP|START, the x/y passed to showAtLocation are offsets
         * from the top-start corner, matching the raw touch coordinates.
         */
        private var defaultGravity: Int = Gravity.TOP.or(Gravity.START)
    }

    init {
        isOutsideTouchable = true
        isFocusable = true
        // Older PopupWindow implementations only dismiss on an outside touch when a background is
        // set; show() sets it again below Lollipop.
        setBackgroundDrawable(BitmapDrawable())
        // Replaces any OnTouchListener the anchor already had.
        anchorView.setOnTouchListener(TouchPositionListener())
    }

    /**
     * Anchors to the activity's content view; the !! throws if that view is not found.
     */
    constructor(activity: Activity) : this(activity, activity.findViewById<View>(android.R.id.content)!!)

    inner class TouchPositionListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchX = event.rawX.toInt()
                    touchY = event.rawY.toInt()
                }
            }
            // Not consuming the event lets the anchor's own click and long-press handling still
            // run.
            return false
        }
    }

    /**
     * Each call replaces the whole item list and rebuilds the content view from scratch.
     */
    fun setItems(itemList: List<MenuItem>) {
        items.clear()
        items.addAll(itemList)
        buildItemViews(defaultItemWidth)
    }

    /**
     * build item views
     */
    private fun buildItemViews(itemWidth: Int) {
        // A new container is built on every call, so earlier item views and their listeners are
        // dropped.
        container = LinearLayout(context)
        container?.background = ContextCompat.getDrawable(context, R.drawable.bg_shadow)
        container?.orientation = LinearLayout.VERTICAL

        val padding = ResourceUtils.dpToPxInt(12)

        for (i in 0 until items.size) {
            val itemView = TextView(context)
            itemView.isClickable = true
            itemView.background = ContextCompat.getDrawable(context, R.drawable.selector_item)
            itemView.setPadding(padding, padding, padding, padding)
            itemView.width = itemWidth
            itemView.gravity = Gravity.START.or(Gravity.CENTER_VERTICAL)
            itemView.textSize = 15F
            itemView.setTextColor(Color.BLACK)

            val menuModel = items[i]

            itemView.text = menuModel.title

            // Binds here only if a listener already exists; otherwise setOnItemClickListener binds
            // the views later.
            if (itemClickListener != null) {
                itemView.setOnClickListener(ItemClickListener(menuModel.id))
            }

            container?.addView(itemView)
        }

        //set content view
        val width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // UNSPECIFIED specs let the column take its natural size: each item is fixed at itemWidth
        // wide, and the height grows with the item count.
        val height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        container?.measure(width, height)
        this.contentWidth = container?.measuredWidth ?: 0
        this.contentHeight = container?.measuredHeight ?: 0

        // The popup is sized to the measured content, so the placement math in show() matches what
        // is drawn.
        contentView = container
        setWidth(contentWidth)
        setHeight(contentHeight)
    }

    inner class ItemClickListener(private val index: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            // Dismisses before the callback, so a callback that opens another popup or screen does
            // not leave this one showing.
            dismiss()
            itemClickListener?.onItemClick(v, index)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, index: Int)
    }

    /**
     * Overrides the recorded touch position with explicit screen coordinates, then places the menu
     * the same way as show().
     */
    fun showAt(point: Point) {
        touchX = point.x
        touchY = point.y
        show()
    }

    /**
     * show at touch position
     */
    fun show() {
        // Does nothing if the popup is already visible or isContextAlive() reports false.
        if (isShowing || !context.isContextAlive()) {
            return
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setBackgroundDrawable(BitmapDrawable())
        }

        // Placement runs in a runnable posted to the anchor, so the coordinates and content size
        // are read when it runs, not when show() is called.
        anchorView.post {
            when {
                // Example: on a 1080x1920 screen, a touch at (300, 1700) with contentHeight 400
                // falls in the left half (300 ≤ 540). Because 1700 + 400 = 2100 is not below 1920,
                // the menu opens above at y = 1700 − 400 − edgeOffset.
                touchX <= screenSize.x / 2 -> { //左边显示

                    when {
                        touchY + contentHeight < screenSize.y -> { //下边显示
                            animationStyle = R.style.Animation_top_left
                            showAtLocation(anchorView, defaultGravity, touchX, touchY + edgeOffset)
                        }

                        else -> { //上边显示
                            animationStyle = R.style.Animation_bottom_left
                            showAtLocation(anchorView, defaultGravity, touchX, touchY - contentHeight - edgeOffset)
                        }
                    }
                }

                else -> { //右边显示

                    when {
                        touchY + contentHeight < screenSize.y -> { //下边显示
                            animationStyle = R.style.Animation_top_right
                            // Shifting x left by contentWidth puts the menu's right edge at the
                            // touch point, keeping it on screen for touches in the right half.
                            showAtLocation(anchorView, defaultGravity, touchX - contentWidth, touchY + edgeOffset)
                        }

                        else -> { //上边显示
                            animationStyle = R.style.Animation_bottom_right
                            showAtLocation(anchorView, defaultGravity, touchX - contentWidth, touchY - contentHeight - edgeOffset)
                        }
                    }
                }

            }

        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        // Existing ItemClickListeners read this field at click time, so passing null leaves the
        // items clickable; a click then only dismisses the popup.
        this.itemClickListener = onItemClickListener

        // Rebinds the item views that already exist. Here too the listener receives the item id.
        onItemClickListener?.let {
            val childCount = container?.childCount ?: 0
            (0 until childCount).forEach{
                // Child index matches the items index because buildItemViews adds exactly one
                // child per item, in order.
                container?.getChildAt(it)?.setOnClickListener(ItemClickListener(items[it].id))
            }
        }
    }

}
