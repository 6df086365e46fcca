/*
 * Lays out child views as movable stickers, each centred on a point held in its LayoutParams, and
 * lets the user select, drag, scale, rotate and delete them by touch. Touches go through a
 * GestureDetector and a ScaleGestureDetector, whose callbacks change the active child's position,
 * scale and rotation. The active child is the `activate` property. Its geometry is copied into
 * `frame` by updateIconBounds, which then places the delete and zoom icons. drawChild draws the
 * frame and icons right after the active child. Per-child flag bits in LayoutParams choose which
 * moves are allowed.
 */
package com.quasato.lorrenia.capturelib.sticker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.support.v4.math.MathUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.DensityUtils
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt

@SuppressLint("CustomViewStyleable")
class StickerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), GestureDetector.OnGestureListener,
    ScaleGestureDetector.OnScaleGestureListener {
    companion object {
    }

    /**
     * Selected sticker, or null for none; only a current child may be set, and each change
     * recomputes icon positions and redraws.
     */
    var activate: View? = null
        set(value) {
            if (value != null && indexOfChild(value) == (-1)) {
                throw IllegalArgumentException("$value NOT a child of StickerLayout")
            }
            field = value
            updateIconBounds()
            invalidate()
        }
    var onMutualListener: OnMutualListener? = null

    private val gestureDetector = GestureDetector(context, this)
    private val scaleDetector = ScaleGestureDetector(context, this)
    private val paint = Paint()
    private val frame = StickerQuad()
    private val downPoint = PointF()
    private val dragOffset = PointF()
    private var wipeIcon: Drawable? = null
    private var zoomIcon: Drawable? = null
    /**
     * 0 means no gesture, 1 means dragging the zoom handle, 2 means moving the sticker; set in
     * onDown and read in onScroll.
     */
    private var touchMode: Int = 0
    /**
     * Latched once a second pointer shows up and cleared only in onDown, so a pinch never falls
     * back to single-finger dragging mid-gesture.
     */
    private var multiTouch = false
    /**
     * Running pinch scale, seeded in onScaleBegin from the child's current scale and multiplied by
     * each scale factor.
     */
    private var currentScale = 0f
    private var touchedChild: View? = null

    init {
        setWillNotDraw(false)
        // Long press is switched off, so a held finger still leads to onScroll and onSingleTapUp.
        gestureDetector.setIsLongpressEnabled(false)

        paint.isAntiAlias = true
        paint.isDither = true
        paint.style = Paint.Style.STROKE

        context.obtainStyledAttributes(attrs, R.styleable.capturelib_StickerLayout).also {
            wipeIcon = it.getDrawable(R.styleable.capturelib_StickerLayout_capturelib_wipeIcon)
            zoomIcon = it.getDrawable(R.styleable.capturelib_StickerLayout_capturelib_zoomIcon)

            paint.strokeWidth =
                it.getDimension(R.styleable.capturelib_StickerLayout_capturelib_frameWidth, 1f)
            paint.color = it.getColor(
                R.styleable.capturelib_StickerLayout_capturelib_frameColor,
                0xFF000000L.toInt()
            )
            // An optional integer-array resource gives the dash intervals for the frame stroke;
            // with no resource the stroke stays solid.
            it.getResourceId(R.styleable.capturelib_StickerLayout_capturelib_frameStyle, 0)
                .takeIf { res ->
                    res != 0
                }?.also { id ->
                    paint.pathEffect = resources.getIntArray(id).map { int -> int.toFloat() }
                        .toFloatArray().let { floats ->
                            DashPathEffect(floats, 0f)
                        }
                }

            frame.setThickness(
                it.getDimension(R.styleable.capturelib_StickerLayout_capturelib_frameThick, 0f)
            )
        }.recycle()
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): LayoutParams {
        return LayoutParams(lp)
    }

    /**
     * Sizes to the largest visible child in each dimension, at least the suggested minimum, then
     * resolves that against the parent's specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        var maxWidth = 0
        var maxHeight = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                maxWidth = max(maxWidth, child.measuredWidth)
                maxHeight = max(maxHeight, child.measuredHeight)
            }
        }

        maxHeight = max(maxHeight, suggestedMinimumHeight)
        setMeasuredDimension(
            View.resolveSizeAndState(
                max(
                    maxWidth,
                    suggestedMinimumWidth
                ), widthMeasureSpec, 0
            ), View.resolveSizeAndState(maxHeight, heightMeasureSpec, 0)
        )
    }

    /**
     * Each child is centred on (posX, posY); adding 0.5 before truncating rounds the right and
     * bottom edges rather than flooring them.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        frame.setBounds(0f, 0f, (r - l).toFloat(), (b - t).toFloat())
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                val lp = child.layoutParams as LayoutParams
                // NaN marks a position given as a fraction. It is resolved once against the child
                // size and this view's size, then cached. For example, "50%p" across a 1000 px
                // width gives posX 500.
                if (lp.posX.isNaN()) {
                    lp.posX = lp.xValue!!.getFraction(
                        child.measuredWidth.toFloat(),
                        width.toFloat()
                    )
                }
                if (lp.posY.isNaN()) {
                    lp.posY = lp.yValue!!.getFraction(
                        child.measuredHeight.toFloat(),
                        height.toFloat()
                    )
                }
                child.layout(
                    (lp.posX - child.measuredWidth / 2f).toInt(),
                    (lp.posY - child.measuredHeight / 2f).toInt(),
                    (lp.posX + child.measuredWidth / 2f + 0.5f).toInt(),
                    (lp.posY + child.measuredHeight / 2f + 0.5f).toInt()
                )
            }
        }
    }

    /**
     * The frame and icons are drawn right after the active child, so they sit above it but below
     * any child with a higher index.
     */
    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        return super.drawChild(canvas, child, drawingTime).also {
            if (child === activate) {
                updateIconBounds()
                drawFrame(canvas)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> invalidate()
        }
        // The non-short-circuit `or` feeds every event to both detectors, which each need the
        // whole event stream to track their gestures.
        return (gestureDetector.onTouchEvent(event) or scaleDetector.onTouchEvent(event)) || super.onTouchEvent(
            event
        )
    }

    /**
     * A newly added child becomes the selected sticker at once.
     */
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        activate = child
        invalidate()
    }

    /**
     * Picks the touch mode for the current sticker, then finds the topmost child under the finger,
     * taking its scale and rotation into account. It returns true so the gesture detector keeps
     * sending this gesture's later callbacks.
     */
    override fun onDown(event: MotionEvent): Boolean {
        multiTouch = false
        if (activate != null) {
            touchMode = when {
                // The grab offset from the handle centre is saved so that scaling measures from
                // the handle itself, not from where inside the icon the finger landed.
                hitsZoomIcon(event.x, event.y) -> {
                    dragOffset.set(
                        event.x - frame.zoomHandleX(),
                        event.y - frame.zoomHandleY()
                    )
                    1
                }
                hitsSticker(event.x, event.y) -> 2
                else -> 0
            }
        }

        // topmost child whose transformed bounds contain the touch point
        touchedChild = (childCount - 1 downTo 0).map {
            getChildAt(it)
        }.find {
            val childQuad = StickerQuad()
            childQuad.setRect(it.left, it.top, it.right, it.bottom)
            childQuad.setTransform(Float.NaN, Float.NaN, it.scaleX, it.scaleY, it.rotation)
            childQuad.contains(event.x, event.y)
        }

        (touchedChild?.layoutParams as? LayoutParams)?.also {
            // Starting centre of the touched child; onScroll adds the finger's travel since the
            // down event to it.
            downPoint.set(it.posX, it.posY)
        }
        return true
    }

    override fun onShowPress(event: MotionEvent) {
    }

    /**
     * A tap on the delete icon removes the active sticker, a tap on the active sticker notifies
     * the listener, and any other tap selects the touched child, or clears the selection on empty
     * space.
     */
    override fun onSingleTapUp(event: MotionEvent): Boolean {
        if (activate != null
            && wipeIcon?.bounds?.contains(
                event.x.toInt(),
                event.y.toInt()
            ) == true
        ) {
            removeView(activate)
            activate = null
        } else if (touchedChild?.takeIf { it == activate } != null) {
            onMutualListener?.onActiveStickerTapped(this, touchedChild!!)
        } else {
            activate = touchedChild
        }
        invalidate()
        return true
    }

    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        multiTouch = multiTouch || e2.pointerCount > 1
        if (multiTouch) {
            return false
        }

        // Dragging a child that is not selected selects it and switches to move mode, so one
        // gesture can pick up and drag any sticker.
        touchedChild?.takeIf { it !== activate }?.also {
            activate = it
            touchMode = 2
        }

        return activate?.let { child ->
            val lp = child.layoutParams as LayoutParams
            when (touchMode) {
                1 -> {
                    // Bit 0x8 allows rotation: the sticker turns by the angle between the frame's
                    // corner direction and the finger's direction, both measured from the frame
                    // centre.
                    if ((lp.flags and 0x8) != 0) {
                        val ang1 = angleOf(
                            frame.cornerX() - frame.centerX(),
                            frame.cornerY() - frame.centerY()
                        )
                        val ang2 = angleOf(e2.x - frame.centerX(), e2.y - frame.centerY())
                        child.rotation = ang2 - ang1
                    }
                    if ((lp.flags and 0x4) != 0) {
                        // Bit 0x4 allows scaling. The finger's distance from the centre, less
                        // halfSide·√2, is divided by the corner's distance from the centre, with a
                        // floor of 0.1.
                        val intransient = frame.halfSide() * sqrt(2.0).toFloat()
                        val transientBase = hypot(
                            (frame.cornerX() - frame.centerX()).toDouble(),
                            (frame.cornerY() - frame.centerY()).toDouble()
                        )
                        val transientPath = hypot(
                            (e2.x - dragOffset.x - frame.centerX()).toDouble(),
                            (e2.y - dragOffset.y - frame.centerY()).toDouble()
                        )
                        val newScale = max(0.1f, ((transientPath - intransient) / transientBase).toFloat())
                        child.scaleX = newScale
                        child.scaleY = newScale
                    }
                    invalidate()
                    true
                }
                2 -> {
                    // Bits 0x1 and 0x2 allow horizontal and vertical moves. Bits 0x100 and 0x200
                    // clamp the centre so the child stays inside. For a 1000 px wide view and a
                    // 200 px child, posX is kept between 100 and 900.
                    if ((lp.flags and 0x1) != 0) {
                        lp.posX = if ((lp.flags and 0x100) != 0) {
                            MathUtils.clamp(
                                downPoint.x + e2.x - e1.x,
                                (child.width / 2).toFloat(),
                                width * 1f - child.width / 2
                            )
                        } else {
                            downPoint.x + e2.x - e1.x
                        }
                    }
                    if ((lp.flags and 0x2) != 0) {
                        lp.posY = if ((lp.flags and 0x200) != 0) {
                            MathUtils.clamp(
                                downPoint.y + e2.y - e1.y,
                                (child.height / 2).toFloat(),
                                height * 1f - child.height / 2
                            )
                        } else {
                            downPoint.y + e2.y - e1.y
                        }
                    }
                    // Setting the params again asks for a new layout, so onLayout moves the child
                    // to the new centre.
                    child.layoutParams = lp
                    invalidate()
                    true
                }
                else -> false
            }
        } ?: false
    }

    override fun onLongPress(event: MotionEvent) {
    }

    override fun onFling(
        e1: MotionEvent,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return false
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val child = activate
        if (child != null) {
            // Scale factors multiply, so two steps of 1.1 give 1.21 times the start scale; 0.1 is
            // the lower bound.
            currentScale *= detector.scaleFactor
            currentScale = max(0.1f, currentScale)
            child.scaleX = currentScale
            child.scaleY = currentScale
            invalidate()
            return true
        }
        return false
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        activate?.also { child ->
            currentScale = (child.scaleX + child.scaleY) / 2
            // Returning false when bit 0x4 is clear makes the detector ignore the pinch, so
            // stickers that cannot scale are left alone.
            return (child.layoutParams as LayoutParams).flags and 4 != 0
        }
        return false
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
    }

    override fun checkLayoutParams(lp: ViewGroup.LayoutParams): Boolean {
        return lp is LayoutParams
    }

    private fun hitsZoomIcon(x: Float, y: Float): Boolean {
        if (activate == null) { return false }
        return zoomIcon?.bounds?.contains(x.toInt(), y.toInt()) ?: false
    }

    private fun hitsSticker(x: Float, y: Float): Boolean {
        return activate != null && frame.contains(x, y)
    }

    /**
     * Gives the direction of (x, y) in degrees from -180 to 180. acos yields 0 to 180, and
     * negative y mirrors the result: (0, -1) gives -90. A zero vector divides by zero and gives
     * NaN.
     */
    private fun angleOf(x: Float, y: Float): Float {
        val acos =
            Math.toDegrees(acos(x / hypot(x.toDouble(), y.toDouble()))).toFloat()
        return if (y < 0) -acos else acos
    }

    /**
     * Copies the active child's bounds, centre, scale and rotation into `frame`, then places the
     * icons from it; icon bounds stay unchanged until the frame reports ready.
     */
    private fun updateIconBounds() {
        activate?.also { child ->
            val rotate = child.rotation
            val lp = child.layoutParams as LayoutParams
            frame.setRect(
                child.left,
                child.top,
                child.right,
                child.bottom
            )
            frame.setTransform(
                (child.left + child.right) / 2f,
                (child.top + child.bottom) / 2f,
                child.scaleX,
                child.scaleY,
                rotate
            )
            if (frame.isReady()) {
                wipeIcon?.apply {
                    val rad = Math.toRadians(rotate.toDouble())
                    // The wipe offset is rotated with the sticker by a standard 2D rotation. An
                    // offset of (10, 0) at 90° becomes about (0, 10), so the icon keeps its place
                    // relative to the sticker.
                    val dx = lp.offset.x * cos(rad) - lp.offset.y * sin(rad)
                    val dy = lp.offset.x * sin(rad) + lp.offset.y * cos(rad)
                    setBounds(
                        (frame.anchorX() + dx - intrinsicWidth / 2).toInt(),
                        (frame.anchorY() + dy - intrinsicHeight / 2).toInt(),
                        (frame.anchorX() + dx + intrinsicWidth / 2).toInt(),
                        (frame.anchorY() + dy + intrinsicHeight / 2).toInt()
                    )
                }
                zoomIcon?.apply {
                    setBounds(
                        (frame.zoomHandleX() - intrinsicWidth / 2).toInt(),
                        (frame.zoomHandleY() - intrinsicHeight / 2).toInt(),
                        (frame.zoomHandleX() + intrinsicWidth / 2).toInt(),
                        (frame.zoomHandleY() + intrinsicHeight / 2).toInt()
                    )
                }
            }
        }
    }

    /**
     * The outline is drawn only when scaling is allowed. Icons are drawn in an offscreen layer,
     * each rotated about its own centre to match the sticker. The zoom icon appears only if
     * scaling or rotation (0xC) is allowed.
     */
    private fun drawFrame(canvas: Canvas) {
        activate?.also { child ->
            val lp = child.layoutParams as LayoutParams
            if ((lp.flags and 0x4) != 0) {
                frame.drawOutline(canvas, paint)
            }
            if (wipeIcon != null || zoomIcon != null) {
                val count = canvas.saveLayer(
                    0f,
                    0f,
                    width.toFloat(),
                    height.toFloat(),
                    null,
                    Canvas.ALL_SAVE_FLAG
                )
                wipeIcon?.also {
                    canvas.save()
                    canvas.rotate(child.rotation, it.bounds.exactCenterX(), it.bounds.exactCenterY())
                    it.draw(canvas)
                    canvas.restore()
                }
                zoomIcon?.also {
                    if ((lp.flags and 0xC) != 0) {
                        canvas.save()
                        canvas.rotate(child.rotation, it.bounds.exactCenterX(), it.bounds.exactCenterY())
                        it.draw(canvas)
                        canvas.restore()
                    }
                }
                canvas.restoreToCount(count)
            }
        }
    }

    class LayoutParams : ViewGroup.LayoutParams {
        /**
         * Default 15 turns on bits 0x1, 0x2, 0x4 and 0x8: move on both axes, scale and rotate,
         * with no clamping.
         */
        var flags = 15
            private set
        /**
         * Centre of the child in this view's coordinates; NaN while a fractional position is still
         * to be resolved in onLayout.
         */
        var posX = 0f
        var posY = 0f
        /**
         * Offset of the delete icon from the frame anchor before rotation, read from the wipe
         * config attribute.
         */
        val offset = PointF()
        var xValue: TypedValue? = null
            private set
        var yValue: TypedValue? = null
            private set

        constructor(width: Int, height: Int) : super(width, height)

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            context.obtainStyledAttributes(attrs, R.styleable.capturelib_StickerLayout_Layout).also { ta ->
                flags = ta.getInteger(
                    R.styleable.capturelib_StickerLayout_Layout_capturelib_layout_caprice,
                    0xF
                )
                TypedValue().also { value ->
                    posX = if (ta.getValue(
                            R.styleable.capturelib_StickerLayout_Layout_capturelib_layout_x,
                            value
                        )
                    ) {
                        // A value of type 6 is kept and marked NaN, to be resolved later with
                        // getFraction once sizes are known. Other values are read as dimensions,
                        // and a missing attribute gives 0.
                        if (value.type == 6) {
                            xValue = value
                            Float.NaN
                        } else {
                            value.getDimension(context.resources.displayMetrics)
                        }
                    } else {
                        0f
                    }
                }
                TypedValue().also { value ->
                    posY = if (ta.getValue(
                            R.styleable.capturelib_StickerLayout_Layout_capturelib_layout_y,
                            value
                        )
                    ) {
                        if (value.type == 6) {
                            yValue = value
                            Float.NaN
                        } else {
                            value.getDimension(context.resources.displayMetrics)
                        }
                    } else {
                        0f
                    }
                }
                ta.getString(R.styleable.capturelib_StickerLayout_Layout_capturelib_layout_wipeConfig)
                    ?.also {
                        // The config is split on commas or semicolons, and the first two parts
                        // become the x and y offsets through DensityUtils.parseFloat.
                        val config = it.split(*charArrayOf(',', ';'))
                        offset.set(
                            DensityUtils.parseFloat(config[0]),
                            DensityUtils.parseFloat(config[1])
                        )
                    }
            }.recycle()
        }

        constructor(lp: ViewGroup.LayoutParams) : super(lp)
    }

    /**
     * Called when the already selected sticker is tapped again; the Boolean result is not used by
     * StickerLayout.
     */
    interface OnMutualListener {
        fun onActiveStickerTapped(sticker: StickerLayout, view: View): Boolean
    }
}
