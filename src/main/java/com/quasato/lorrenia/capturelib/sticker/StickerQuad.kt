package com.quasato.lorrenia.capturelib.sticker

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import kotlin.math.cos
import kotlin.math.sin

/**
 * The frame around a sticker: the child's rect scaled about a pivot, padded outward by the frame
 * thickness and rotated about the pivot. Its top-left corner anchors the wipe icon and its
 * bottom-right corner is the zoom handle.
 */
class StickerQuad {
    private var thickness = 0f
    private var boundLeft = 0f
    private var boundTop = 0f
    private var boundRight = 0f
    private var boundBottom = 0f
    private var left = 0
    private var top = 0
    private var right = 0
    private var bottom = 0
    private var pivotX = 0f
    private var pivotY = 0f
    private var scaleX = 1f
    private var scaleY = 1f
    private var rotation = 0f

    fun setThickness(thickness: Float) {
        this.thickness = thickness
    }

    /** The area of the layout the frame lives in. */
    fun setBounds(left: Float, top: Float, right: Float, bottom: Float) {
        boundLeft = left
        boundTop = top
        boundRight = right
        boundBottom = bottom
    }

    fun setRect(left: Int, top: Int, right: Int, bottom: Int) {
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
    }

    /**
     * A NaN pivot means the centre of the rect. The rotation is in degrees, as View.rotation.
     */
    fun setTransform(pivotX: Float, pivotY: Float, scaleX: Float, scaleY: Float, rotation: Float) {
        this.pivotX = if (pivotX.isNaN()) (left + right) / 2f else pivotX
        this.pivotY = if (pivotY.isNaN()) (top + bottom) / 2f else pivotY
        this.scaleX = scaleX
        this.scaleY = scaleY
        this.rotation = rotation
    }

    fun isReady(): Boolean = right > left && bottom > top

    fun halfSide(): Float = thickness

    fun centerX(): Float = pivotX

    fun centerY(): Float = pivotY

    fun cornerX(): Float = pointX(halfWidth(), halfHeight())

    fun cornerY(): Float = pointY(halfWidth(), halfHeight())

    fun zoomHandleX(): Float = cornerX()

    fun zoomHandleY(): Float = cornerY()

    fun anchorX(): Float = pointX(-halfWidth(), -halfHeight())

    fun anchorY(): Float = pointY(-halfWidth(), -halfHeight())

    /** Whether the point lies inside the frame, rotation included. */
    fun contains(x: Float, y: Float): Boolean {
        val rad = Math.toRadians(-rotation.toDouble())
        val dx = x - pivotX
        val dy = y - pivotY
        val localX = (dx * cos(rad) - dy * sin(rad)).toFloat() - offsetX()
        val localY = (dx * sin(rad) + dy * cos(rad)).toFloat() - offsetY()
        return localX >= -halfWidth() && localX <= halfWidth() && localY >= -halfHeight() && localY <= halfHeight()
    }

    fun drawOutline(canvas: Canvas, paint: Paint) {
        val w = halfWidth()
        val h = halfHeight()
        val path = Path()
        path.moveTo(pointX(-w, -h), pointY(-w, -h))
        path.lineTo(pointX(w, -h), pointY(w, -h))
        path.lineTo(pointX(w, h), pointY(w, h))
        path.lineTo(pointX(-w, h), pointY(-w, h))
        path.close()
        canvas.drawPath(path, paint)
    }

    private fun halfWidth(): Float = (right - left) * scaleX / 2f + thickness

    private fun halfHeight(): Float = (bottom - top) * scaleY / 2f + thickness

    private fun offsetX(): Float = ((left + right) / 2f - pivotX) * scaleX

    private fun offsetY(): Float = ((top + bottom) / 2f - pivotY) * scaleY

    private fun pointX(dx: Float, dy: Float): Float {
        val rad = Math.toRadians(rotation.toDouble())
        return (pivotX + (dx + offsetX()) * cos(rad) - (dy + offsetY()) * sin(rad)).toFloat()
    }

    private fun pointY(dx: Float, dy: Float): Float {
        val rad = Math.toRadians(rotation.toDouble())
        return (pivotY + (dx + offsetX()) * sin(rad) + (dy + offsetY()) * cos(rad)).toFloat()
    }
}
