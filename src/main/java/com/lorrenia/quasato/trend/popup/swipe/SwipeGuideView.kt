/*
 * The full-screen overlay used by the swipe guide. It inflates the swipe guide layout into itself,
 * and llTips exposes the tip group that SwipeGuideController moves and fades.
 */
package com.lorrenia.quasato.trend.popup.swipe

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R

class SwipeGuideView : RelativeLayout {
    val llTips by findView<ViewGroup>(R.id.ll_tips)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_trend_swipe_guide, this, true)
        // Turning off child clipping lets the tip group still draw after it has been translated
        // outside this layout's bounds.
        clipChildren = false
    }
}
