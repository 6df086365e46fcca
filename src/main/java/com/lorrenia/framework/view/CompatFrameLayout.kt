/*
 * FrameLayout that zeroes the top system window inset before applying insets normally. Its
 * children therefore get no top padding for the status bar, while the left, right and bottom
 * insets are kept.
 */
package com.lorrenia.framework.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.FrameLayout

class CompatFrameLayout : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context) : this(context, null) {}

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val adjustTop = 0
        var inset: WindowInsets? = insets
        // replaceSystemWindowInsets exists only from KITKAT_WATCH. On older versions the insets
        // pass through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            inset = insets.replaceSystemWindowInsets(insets.systemWindowInsetLeft,
                    adjustTop,
                    insets.systemWindowInsetRight,
                    insets.systemWindowInsetBottom)
        }
        return super.onApplyWindowInsets(inset)
    }
}
