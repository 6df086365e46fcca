/*
 * Sets the ratios of an outer and inner AspectFrameLayout from a video's width and height. Trend
 * mode picks fixed ratios by orientation, and otherwise the ratios follow the real dimensions.
 */
package com.lorrenia.quasato.trend.decor

import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.quasato.trend.TrendSwitch
import kotlin.math.min

/**
 * 适配视频比例：趋势模式下按方向使用固定比例，否则按宽高比例
 */
fun setupAspectRatio(width: Int, height: Int, lytOuter: AspectFrameLayout, lytInner: AspectFrameLayout) {
    if (TrendSwitch.isTrendMode()) {
        setupOrientationAspect(width, height, lytOuter, lytInner)
    } else {
        // The outer ratio is capped at 1, so a 1920x1080 video gives 0.5625 while a tall 720x1280
        // video gives 1.
        lytOuter.aspectRatio = min(height * 1.0f / width, 1f)
        lytInner.aspectRatio = width * 1.0f / height
    }

}

/**
 * 适配视频比例
 */
fun setupOrientationAspect(width: Int, height: Int, lytOuter: AspectFrameLayout, lytInner: AspectFrameLayout) {
    // Branches cover landscape, portrait and square videos, in that order.
    if (height < width) {
        lytOuter.aspectRatio = 0.5625f
        lytInner.aspectRatio = 1.7777778f
    } else if (height > width) {
        lytOuter.aspectRatio = 0.6666667f
        lytInner.aspectRatio = 0.75f
    } else {
        lytOuter.aspectRatio = 0.6666667f
        lytInner.aspectRatio = 1.0f
    }
}
