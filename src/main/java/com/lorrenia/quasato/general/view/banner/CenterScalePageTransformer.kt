/*
 * Scales ViewPager pages by their offset from the current item: the page at position 0 keeps full
 * size, and neighbours shrink linearly to minScale at ±1 and stay there beyond. The pivot slides
 * toward the edge facing the centre page, so shrunk neighbours stay close to it.
 */
package com.lorrenia.quasato.general.view.banner

import android.support.v4.view.ViewPager
import android.view.View

/**
 * 中心页面保持原大小，左右两侧页面按偏移位置缩放
 */
class CenterScalePageTransformer : ViewPager.PageTransformer {
    /**
     * 两侧页面最小的缩放值
     */
    private val minScale = 0.85f

    /**
     * 缩放中心点相对页面宽度的比例
     */
    private val pivotFactor = 0.5f

    /**
     * 两侧页面的缩放值
     */
    private var scale = minScale
    /**
     * position is the page's offset from the current item in page widths; the centre pivots set
     * first are defaults that each branch overrides for pivotX.
     */
    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width
        val pageHeight = view.height

        // 把缩放的中心点设为中心，与viewpager中心位置对齐
        view.pivotY = pageHeight / 2f
        view.pivotX = pageWidth / 2f
        if (position < -1) { // [-Infinity,-1)
            // 当前view移动出左侧
            view.scaleX = scale
            view.scaleY = scale
            // A right-edge pivot equals the value the [-1,0) branch reaches at position -1, so
            // there is no jump.
            view.pivotX = pageWidth.toFloat()
        } else if (position <= 1) { // [-1,1]
            if (position < 0) { // [-1,0)
                // 应用传入的缩放比例偏移量
                val scaleFactor = (1 + position) * (1 - scale) + scale
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
                view.pivotX = pageWidth * (pivotFactor + pivotFactor * -position)
            } else { // [0,1]
                // 应用传入的缩放比例偏移量
                val scaleFactor = (1 - position) * (1 - scale) + scale
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
                // The pivot moves from the centre at 0 to the left edge at 1, matching the pivot 0
                // used past 1.
                view.pivotX = pageWidth * ((1 - position) * pivotFactor)
            }
        } else { // (1, +Infinity]
            // 当前view移动出右侧
            view.pivotX = 0f
            view.scaleX = scale
            view.scaleY = scale
        }
    }
}
